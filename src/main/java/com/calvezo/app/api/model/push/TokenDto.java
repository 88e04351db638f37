/*
 * Request body for a push token. The caller supplies only the token, and the constructor fills the
 * client type, name, version and platform, which Gson writes under the annotated keys.
 */
package com.calvezo.app.api.model.push;

import com.calvezo.util.AndroidUtils;
import com.google.gson.annotations.SerializedName;

public class TokenDto {

    @SerializedName("token")
    private String mToken;
    @SerializedName("clientType")
    private String mClientType;
    @SerializedName("clientName")
    private String mClientName;
    @SerializedName("clientVersion")
    private String mClientVersion;
    @SerializedName("platform")
    private String mPlatform;

    /**
     * The client version is a hard-coded literal, so it changes only when this line is edited; the
     * platform comes from the running OS name through AndroidUtils.
     */
    public TokenDto(String token) {
        mToken = token;
        mClientType = "mobile";
        mClientName = "calvezo_droid_app";
        mClientVersion = "2.4.3";
        mPlatform = AndroidUtils.getOsName();
    }

    public String getToken() {
        return mToken;
    }

    public String getClientType() {
        return mClientType;
    }

    public String getClientName() {
        return mClientName;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public String getPlatform() {
        return mPlatform;
    }
}
