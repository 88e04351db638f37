/*
 * Describes one deliverable file of a product as Gson fills it from JSON: its DRM scheme, access
 * type, quality profile, video format and offered audio profiles. Fields are set only by
 * deserialization and read through getters, and a key absent from the JSON leaves its field null.
 */
package com.calvezo.app.api.model.premium.product;

import com.calvezo.app.api.model.premium.audio.AudioData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductAsset implements Serializable {

    @SerializedName("file_DRMProvider")
    private DRMProvider mDRMProvider;

    @SerializedName("file_AccessType")
    private ProductAccessType mAccessType;

    @SerializedName("file_FileProfile")
    private ProductProfile mProfile;

    @SerializedName("file_VideoFormat")
    private VideoFormat mVideoFormat;

    /**
     * Read from the "availableAudioProfiles" key. getAudioData returns this field itself, so a
     * caller that changes the list changes this asset.
     */
    @SerializedName("availableAudioProfiles")
    private List<AudioData> mAudioData;

    public DRMProvider getDRMProvider() {
        return mDRMProvider;
    }

    public ProductAccessType getAccessType() {
        return mAccessType;
    }

    public ProductProfile getProfile() {
        return mProfile;
    }

    public VideoFormat getVideoFormat() {
        return mVideoFormat;
    }

    public List<AudioData> getAudioData() {
        return mAudioData;
    }
}
