/*
 * Value holder for a stream's pass id and watch timeout, plus an HD flag.
 */
package com.calvezo.app.api.model.premium.item_new;

public final class StreamAssetInfo {

    private long mPassId;
    private long mWatchTimeout;
    private boolean mIsHD;

    public StreamAssetInfo(long passId, long watchTimeout) {
        mPassId = passId;
        // With this constructor mIsHD keeps its default of false, so the stream is reported as not
        // HD.
        mWatchTimeout = watchTimeout;
    }

    public StreamAssetInfo(long passId, long watchTimeout, boolean isHD) {
        this(passId, watchTimeout);
        mIsHD = isHD;
    }

    public long getPassId() {
        return mPassId;
    }

    public long getWatchTimeout() {
        return mWatchTimeout;
    }

    public boolean isHD() {
        return mIsHD;
    }

}
