/*
 * Holds a single key string that Gson fills from the response's "key" field; it has no constructor
 * argument or setter.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

public class ClientKey {

    @SerializedName("key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
