/*
 * Describes one playable stream through an interface, a mutable serializable PlayerStream
 * implementation and a Builder that fills it in. The Builder creates its PlayerStream up front and
 * every setter changes that same object. As a result, build() returns the same instance each time,
 * and later setter calls still change a stream that was already built. The two nested enums
 * classify protocol and quality, and StreamQuality parses free text leniently.
 */
package com.calvezo.player.source;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public interface Stream {

    enum StreamProtocol {
        HLS,
        RTSP,
        RTMP,
        HTTP,
        FILE,
        UNKNOWN
    }

    enum StreamQuality {
        LOW, HIGH, UNKNOWN;

        /**
         * Parses without regard to case, so "low" becomes LOW. A null argument or an unknown name
         * throws inside the try and yields UNKNOWN.
         */
        public static StreamQuality create(final String quality) {
            StreamQuality result = UNKNOWN;
            try {
                result = StreamQuality.valueOf(quality.toUpperCase(Locale.US));
            } catch (final Exception ignore) {}
            return result;
        }

        /**
         * Unlike create, this match is exact and case-sensitive: "HIGH" is found, "high" is not,
         * and null never matches.
         */
        public static boolean contains(final String value) {
            boolean result = false;
            for (StreamQuality quality : values()) {
                if (quality.name().equals(value)) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    String getUrl();
    StreamQuality getQuality();
    boolean isRecordable();
    boolean is360();
    long getWatchTimeout();
    int getWatchTimeoutMessage();
    String getName();

    class PlayerStream implements Stream, Serializable {

        private String mName;
        private String mUrl;
        private StreamQuality mQuality = StreamQuality.UNKNOWN;
        /**
         * Long.MIN_VALUE stays as the timeout when the Builder never calls setWatchTimeout.
         */
        private long mWatchTimeout = Long.MIN_VALUE;
        private boolean mRecordable;
        private int mWatchTimeoutMessage;

        /**
         * TextUtils.isEmpty rejects both null and "", so every PlayerStream has a non-empty URL
         * and equals, hashCode and toString can use mUrl without a null check.
         */
        public PlayerStream(String url) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("Stream url null or empty!");
            }
            mName = "";
            mUrl = url;
            mRecordable = false;
            mWatchTimeout = Long.MIN_VALUE;
        }

        @Override
        public StreamQuality getQuality() {
            return mQuality;
        }

        /**
         * This setter and setWatchTimeout are private, yet Builder can call them because both
         * classes are nested in the same interface.
         */
        private void setQuality(StreamQuality quality) {
            mQuality = quality;
        }

        @Override
        public boolean isRecordable() {
            return mRecordable;
        }

        @Override
        public boolean is360() {
            return false;
        }

        public void setRecordable(boolean recordable) {
            mRecordable = recordable;
        }

        @Override
        public long getWatchTimeout() {
            return mWatchTimeout;
        }

        @Override
        public int getWatchTimeoutMessage() {
            return mWatchTimeoutMessage;
        }

        public void setWatchTimeoutMessage(int watchTimeoutMessage) {
            mWatchTimeoutMessage = watchTimeoutMessage;
        }

        private void setWatchTimeout(long watchTimeout) {
            mWatchTimeout = watchTimeout;
        }

        public void setName(String name) {
            mName = name;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        /**
         * Equality depends on the URL alone, so two streams with the same URL but a different
         * quality, name or timeout are equal. The class check means an instance of another Stream
         * implementation never equals a PlayerStream.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Stream that = (Stream) o;
            return mUrl.equals(that.getUrl());
        }

        @Override
        public int hashCode() {
            return mUrl.hashCode();
        }

        @Override
        public String toString() {
            return mUrl;
        }
    }

    /**
     * Creates the PlayerStream in its constructor, so a null or empty URL throws here rather than
     * at build().
     */
    class Builder {
        private final PlayerStream mStream;

        public Builder(String url) {
            mStream = new PlayerStream(url);
        }

        public Builder setQuality(StreamQuality quality) {
            mStream.setQuality(quality);
            return this;
        }

        public Builder setRecordable(boolean recordable) {
            mStream.setRecordable(recordable);
            return this;
        }

        public Builder setWatchTimeout(long watchTimeout) {
            mStream.setWatchTimeout(watchTimeout);
            return this;
        }

        public Builder setWatchTimeoutMessage(int messageResId) {
            mStream.setWatchTimeoutMessage(messageResId);
            return this;
        }

        /**
         * Returns the same mutable instance on every call, without making a copy.
         */
        public Stream build() {
            return mStream;
        }
    }
}
