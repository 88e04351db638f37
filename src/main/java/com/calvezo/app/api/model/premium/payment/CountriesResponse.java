/*
 * Response wrapper that Gson fills from a "data" list of payment countries and an "error" string;
 * a field missing from the JSON stays null.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountriesResponse {

    @SerializedName("data")
    private List<PaymentCountry> mData;
    @SerializedName("error")
    private String mError;

    public List<PaymentCountry> getData() {
        return mData;
    }

    public String getError() {
        return mError;
    }
}
