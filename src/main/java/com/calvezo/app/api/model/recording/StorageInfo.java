/*
 * Storage quota figures from JSON: total is permanent plus subscribed, available is what remains
 * of total after recorded, and overhead is how far recorded exceeds total.
 */
package com.calvezo.app.api.model.recording;

import com.google.gson.annotations.SerializedName;

public class StorageInfo {

    @SerializedName("permanent")
    private float mPermanent;
    @SerializedName("subscribed")
    private float mSubscribed;
    @SerializedName("recorded")
    private float mRecorded;

    public StorageInfo(float permanent, float subscribed, float recorded) {
        mPermanent = permanent;
        mSubscribed = subscribed;
        mRecorded = recorded;
    }

    public float getPermanent() {
        return mPermanent;
    }

    public float getSubscribed() {
        return mSubscribed;
    }

    public float getRecorded() {
        return mRecorded;
    }

    public float getTotal() {
        return mPermanent + mSubscribed;
    }

    /**
     * Example: permanent 10, subscribed 5 and recorded 18 give total 15, available 0 and overhead
     * 3; with recorded 12, available is 3 and overhead 0.
     */
    public float getAvailable() {
        return Math.max(getTotal() - mRecorded, 0);
    }

    public float getOverhead() {
        return Math.abs(Math.min(getTotal() - mRecorded, 0));
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "mPermanent=" + mPermanent +
                ", mSubscribed=" + mSubscribed +
                ", mRecorded=" + mRecorded +
                ", total=" + getTotal() +
                ", available=" + getAvailable() +
                '}';
    }
}
