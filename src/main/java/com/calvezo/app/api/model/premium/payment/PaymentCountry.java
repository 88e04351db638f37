/*
 * A country offered for payment, with ISO two- and three-letter codes and a display name, read by
 * Gson from "iso2", "iso3" and "name".
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCountry implements Serializable {

    @SerializedName("iso2")
    private String mCodeIso2;
    @SerializedName("iso3")
    private String mCodeIso3;
    @SerializedName("name")
    private String mName;

    /**
     * Sets only the ISO2 code and the name, so getCodeIso3 returns null for instances built here
     * rather than parsed.
     */
    public PaymentCountry(String codeIso2, String name) {
        mCodeIso2 = codeIso2;
        mName = name;
    }

    public String getCodeIso2() {
        return mCodeIso2;
    }

    public String getCodeIso3() {
        return mCodeIso3;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the name so that a list adapter calling toString shows the country name; a null name
     * gives null.
     */
    @Override
    public String toString() {
        return mName;
    }
}
