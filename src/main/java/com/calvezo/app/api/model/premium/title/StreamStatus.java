/*
 * Stream play states read from lower-case JSON strings such as "resumeplay"; a string not listed
 * here is read as null.
 */
package com.calvezo.app.api.model.premium.title;

import com.google.gson.annotations.SerializedName;

public enum StreamStatus {
    @SerializedName("play")
    PLAY,

    @SerializedName("stopped")
    STOPPED,

    @SerializedName("paused")
    PAUSED,

    @SerializedName("resumeplay")
    RESUME_PLAY,

    @SerializedName("errorinplayback")
    ERROR_IN_PLAYBACK
}
