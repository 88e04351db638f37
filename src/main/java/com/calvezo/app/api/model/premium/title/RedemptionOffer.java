/*
 * An immutable redemption offer with start and end dates, a UV flag and a request query string,
 * exposed only through getters.
 */
package com.calvezo.app.api.model.premium.title;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RedemptionOffer implements Serializable {

    @SerializedName("startDate")
    private final Date mStartDate;

    @SerializedName("endDate")
    private final Date mEndDate;

    @SerializedName("isUV")
    private final boolean mUV;

    @SerializedName("reqQuery")
    private final String mReqQuery;

    /**
     * Gson does not call this constructor, because it takes arguments; it sets the final fields
     * from the JSON keys instead, so isUV returns false when isUV is missing.
     */
    public RedemptionOffer(Date startDate, Date endDate, boolean UV, String reqQuery) {
        mStartDate = startDate;
        mEndDate = endDate;
        mUV = UV;
        mReqQuery = reqQuery;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public boolean isUV() {
        return mUV;
    }

    public String getReqQuery() {
        return mReqQuery;
    }
}
