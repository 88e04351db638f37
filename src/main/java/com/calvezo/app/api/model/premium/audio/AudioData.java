/*
 * Immutable description of one audio asset: its id, file location, whether the file also carries
 * video, and its audio profile. Each field names its JSON key, so Gson can fill the object from a
 * response as well as from the constructor.
 */
package com.calvezo.app.api.model.premium.audio;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioData implements Serializable {
    @SerializedName("assetAudioId")
    private final int mId;
    @SerializedName("fileLocation")
    private final String mFileLocation;
    @SerializedName("containsVideo")
    private final boolean mContainsVideo;
    @SerializedName("audioAssetProfile")
    private final AudioProfile mAudioProfile;

    public AudioData(int id, String fileLocation, boolean containsVideo, AudioProfile audioProfile) {
        mId = id;
        mFileLocation = fileLocation;
        mContainsVideo = containsVideo;
        mAudioProfile = audioProfile;
    }

    public int getId() {
        return mId;
    }

    public String getFileLocation() {
        return mFileLocation;
    }

    /**
     * True when the file at the stored location also contains video.
     */
    public boolean isContainsVideo() {
        return mContainsVideo;
    }

    public AudioProfile getAudioProfile() {
        return mAudioProfile;
    }
}
