/*
 * Carries the body of a stream-stop call, made of the stream id, the pass id and a resume time.
 * Gson writes these under the capitalized keys in the annotations.
 */
package com.calvezo.app.api.model.premium.request;

import com.google.gson.annotations.SerializedName;

public class StreamStopRequest {

    @SerializedName("StreamID")
    private String mStreamId;

    @SerializedName("PassID")
    private long mPassId;

    /**
     * The JSON key gives seconds as the unit, so a caller holding milliseconds divides by 1000
     * first. For example, 90500 ms becomes 90.
     */
    @SerializedName("ResumeTimeInSeconds")
    private long mResumeTimeInSeconds;

    public StreamStopRequest(String streamId, long passId, long resumeTimeInSeconds) {
        mStreamId = streamId;
        mPassId = passId;
        mResumeTimeInSeconds = resumeTimeInSeconds;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public long getPassId() {
        return mPassId;
    }

    public long getResumeTimeInSeconds() {
        return mResumeTimeInSeconds;
    }
}
