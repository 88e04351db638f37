/*
 * Response model holding a linking expiry date that Gson reads from the linkingExpires key.
 */
package com.calvezo.app.api.model.premium.uv;

import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UVUser extends BaseResult {


    @SerializedName("linkingExpires")
    private Date mLinkingExpires;

    public Date getLinkingExpires() {
        return mLinkingExpires;
    }

    /**
     * A missing expiry counts as inactive, and the check is strictly before, so the exact expiry
     * instant is already inactive.
     */
    public boolean isAccountActive() {
        return mLinkingExpires != null && new Date().before(mLinkingExpires);
    }
}
