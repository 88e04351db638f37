/*
 * Holds the response code and message shared by API results, filled by Gson from "responseCode"
 * and "responseMessage". An absent code reads as 0 and an absent message as null.
 */
package com.calvezo.app.api.model.premium.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResult implements Serializable {

    @SerializedName("responseCode")
    private int mResponseCode;

    @SerializedName("responseMessage")
    private String mResponseMessage;

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
