/*
 * Audio encoding profiles, each bound to the exact JSON string in its annotation. Renaming a
 * constant is harmless, but changing an annotation value stops it matching that text.
 */
package com.calvezo.app.api.model.premium.audio;

import com.google.gson.annotations.SerializedName;

public enum AudioProfile {
    @SerializedName("Stereo_Standard")
    STEREO_STANDARD,
    @SerializedName("Dolby_Stereo_AC3")
    DOLBY_STEREO_AC3,
    @SerializedName("Dolby_Digital_Plus_Stereo")
    DOLBY_DIGITAL_PLUS_STEREO,
    @SerializedName("Dolby_Digital_Plus_51")
    DOLBY_DIGITAL_PLUS_51,
    @SerializedName("DTS_Express_Stereo")
    DTS_EXPRESS_STEREO,
    @SerializedName("DTS_Express_51")
    DTS_EXPRESS_51,
    @SerializedName("DTS_Audio")
    DTS_AUDIO
}
