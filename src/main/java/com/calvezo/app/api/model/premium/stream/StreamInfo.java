/*
 * Carries the server's answer for starting a stream. It holds the streaming asset location, the
 * DRM server URL, the ACK server URL and custom data, the heartbeat URL and its polling period, a
 * start time in seconds, a status and response code, and the available caption tracks. Gson builds
 * it through the implicit no-argument constructor, so field initializers run before the JSON
 * values are set. The nested AvailableClosedCaption type describes one caption track.
 */
package com.calvezo.app.api.model.premium.stream;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class StreamInfo {

    /**
     * Starts as an empty list, so a response without this key gives an empty list instead of null.
     * An explicit JSON null still replaces it with null.
     */
    @SerializedName("availableClosedCaptions")
    private List<AvailableClosedCaption> mAvailableClosedCaptions = new ArrayList<>();

    /**
     * The numeric fields are boxed Integers, so a missing key stays null instead of reading as 0.
     * A caller that unboxes one of them to an int must check for null first, or the unboxing
     * throws.
     */
    @SerializedName("responseCode")
    private Integer mResponseCode;

    @SerializedName("responseMessage")
    private String mResponseMessage;

    @SerializedName("dRMServerURL")
    private String mDRMServerURL;

    @SerializedName("customData")
    private String mCustomData;

    @SerializedName("dRMACKServerURL")
    private String mDRMACKServerURL;

    @SerializedName("streamingAssetLocation")
    private String mStreamingAssetLocation;

    @SerializedName("assetID")
    private Integer mAssetID;

    @SerializedName("streamID")
    private String mStreamID;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("startTimeSeconds")
    private Integer mStartTimeSeconds;

    @SerializedName("heartbeatURL")
    private String mHeartbeatURL;

    /**
     * Interval, in seconds, at which the heartbeat URL is meant to be polled; null when the key is
     * absent.
     */
    @SerializedName("heartbeatPollInSeconds")
    private Integer mHeartbeatPollInSeconds;

    @Override
    public String toString() {
        // Builds the text through the getters rather than the fields. The caption list is printed
        // with each element's own toString.
        return "StreamAssetLocationResult{" +
                "mStreamingAssetLocation='" + getStreamingAssetLocation() + '\'' +
                ", mAssetID=" + getAssetID() +
                ", mStreamID='" + getStreamID() + '\'' +
                ", mDRMServerURL='" + getDRMServerURL() + '\'' +
                ", mCustomData='" + getCustomData() + '\'' +
                ", mDRMACKServerURL='" + getDRMACKServerURL() + '\'' +
                ", mStatus='" + getStatus() + '\'' +
                ", mStartTimeSeconds=" + getStartTimeSeconds() +
                ", mHeartbeatURL='" + getHeartbeatURL() + '\'' +
                ", mHeartbeatPollInSeconds=" + getHeartbeatPollInSeconds() +
                ", mAvailableClosedCaptions=" + getAvailableClosedCaptions() +
                ", mResponseCode=" + getResponseCode() +
                ", mResponseMessage='" + getResponseMessage() + '\'' +
                '}';
    }

    public String getStreamingAssetLocation() {
        return mStreamingAssetLocation;
    }

    public Integer getAssetID() {
        return mAssetID;
    }

    public String getStreamID() {
        return mStreamID;
    }

    public String getDRMServerURL() {
        return mDRMServerURL;
    }

    public String getCustomData() {
        return mCustomData;
    }

    public String getDRMACKServerURL() {
        return mDRMACKServerURL;
    }

    public String getStatus() {
        return mStatus;
    }

    public Integer getStartTimeSeconds() {
        return mStartTimeSeconds;
    }

    public String getHeartbeatURL() {
        return mHeartbeatURL;
    }

    public Integer getHeartbeatPollInSeconds() {
        return mHeartbeatPollInSeconds;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes to the list are visible through
     * this object.
     */
    public List<AvailableClosedCaption> getAvailableClosedCaptions() {
        return mAvailableClosedCaptions;
    }

    public Integer getResponseCode() {
        return mResponseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    /**
     * One caption track with language, profile and caption file location, all strings that stay
     * null when their key is missing. Unlike ClosedCaption it has no constructor and is filled
     * only by Gson.
     */
    public static final class AvailableClosedCaption {

        @SerializedName("language")
        private String mLanguage;

        @SerializedName("profile")
        private String mProfile;

        @SerializedName("closedCaptionAssetLocation")
        private String mClosedCaptionAssetLocation;

        @Override
        public String toString() {
            return "AvailableClosedCaption{" +
                    "mLanguage='" + getLanguage() + '\'' +
                    ", mProfile='" + getProfile() + '\'' +
                    ", mClosedCaptionAssetLocation='" + getClosedCaptionAssetLocation() + '\'' +
                    '}';
        }

        public String getLanguage() {
            return mLanguage;
        }

        public String getProfile() {
            return mProfile;
        }

        public String getClosedCaptionAssetLocation() {
            return mClosedCaptionAssetLocation;
        }
    }
}
