/*
 * One entry of a purchase log, holding its error codes and the "at" time. PurchaseResponse reads
 * the codes only from the last entry.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class LogEntry {

    @SerializedName("errorCodes")
    private List<String> mErrorCodes;
    @SerializedName("at")
    private Date mTimestamp;

    public Date getTimestamp() {
        return mTimestamp;
    }

    public List<String> getErrorCodes() {
        return mErrorCodes;
    }
}
