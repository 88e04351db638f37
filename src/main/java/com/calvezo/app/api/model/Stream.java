/*
 * Describes one playable stream and exposes it through the player's Stream interface. Its fields
 * are filled either from JSON, using the Gson names on the fields, or by the constructors. Every
 * constructor chains down to the (url, quality) one, so the URL and quality are resolved first and
 * the timeout and 360 values are layered on afterwards. Static methods keep one process-wide
 * preferred quality, kept apart from any single stream's own quality.
 */
package com.calvezo.app.api.model;

import com.calvezo.app.Config;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stream implements com.calvezo.player.source.Stream, Serializable {

    private static StreamQuality sDefaultStreamQuality = null;

    @SerializedName("name")
    private String  mName;

    @SerializedName("url")
    private final String mUrl;

    @SerializedName("quality")
    private final StreamQuality mQuality;

    private boolean mRecordable;
    private boolean mIs360;

    @SerializedName("is_free")
    private boolean mFree;

    @SerializedName("watch-timeout")
    private long mWatchTimeout = Long.MIN_VALUE;

    private int mWatchTimeoutMessage;

    public Stream(String url) {
        this(url, null);
    }

    public Stream(String url, String quality) {
        // When the test stub flag is on, the url argument is ignored and every stream plays the
        // configured stub URL.
        if (Config.Demand.USE_TEST_VIDEO_STUB) {
            mUrl = Config.Demand.TEST_VIDEO_STUB_URL;
        } else {
            mUrl = url;
        }
        // A null quality string maps to StreamQuality.UNKNOWN instead of being parsed.
        mQuality = quality != null ? StreamQuality.create(quality) : StreamQuality.UNKNOWN;
    }

    public Stream(String url, long watchTimeout, int watchTimeoutMessage) {
        this(url, null, watchTimeout, watchTimeoutMessage);
    }

    public Stream(String url, String quality, long watchTimeout, int watchTimeoutMessage) {
        this(url, quality);
        this.mWatchTimeout = watchTimeout;
        this.mWatchTimeoutMessage = watchTimeoutMessage;
    }

    public Stream(String url, String quality, long watchTimeout, int watchTimeoutMessage, boolean is360) {
        this(url, quality, watchTimeout, watchTimeoutMessage);
        this.mIs360 = is360;
    }

    public static void setDefaultStreamQuality(boolean onWifi) {
        // Only the first call takes effect; once a quality is stored, later calls here leave it
        // alone, unlike setCurrentStreamQuality(boolean), which always overwrites.
        if (sDefaultStreamQuality == null) {
            setCurrentStreamQuality(onWifi);
        }
    }

    public static void setCurrentStreamQuality(StreamQuality quality) {
        sDefaultStreamQuality = quality;
    }

    public static StreamQuality getCurrentStreamQuality() {
        // Falls back to LOW while nothing is set, without storing it, so a later
        // setDefaultStreamQuality can still apply its choice.
        return sDefaultStreamQuality != null ? sDefaultStreamQuality : StreamQuality.LOW;
    }

    public static void setCurrentStreamQuality(boolean onWifi) {
        StreamQuality quality = onWifi ? StreamQuality.HIGH : StreamQuality.LOW;
        setCurrentStreamQuality(quality);
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public StreamQuality getQuality() {
        return mQuality;
    }

    @Override
    public boolean isRecordable() {
        return mRecordable;
    }

    @Override
    public boolean is360() {
        return mIs360;
    }

    public void setRecordable(boolean value) {
        this.mRecordable = value;
    }

    @Override
    public long getWatchTimeout() {
        return mWatchTimeout;
    }

    @Override
    public int getWatchTimeoutMessage() {
        return mWatchTimeoutMessage;
    }

    public boolean isFree() {
        return mFree;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
