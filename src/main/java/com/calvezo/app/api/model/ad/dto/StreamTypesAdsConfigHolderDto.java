/*
 * Pairs an AdsConfigDto for live streams with one for VOD, read from the live and vod keys; either
 * may be null.
 */
package com.calvezo.app.api.model.ad.dto;

import com.google.gson.annotations.SerializedName;

public class StreamTypesAdsConfigHolderDto {

    @SerializedName("live")
    private AdsConfigDto mLiveAdsConfig;

    @SerializedName("vod")
    private AdsConfigDto mVodAdsConfig;

    public AdsConfigDto getLiveAdsConfig() {
        return mLiveAdsConfig;
    }

    public AdsConfigDto getVodAdsConfig() {
        return mVodAdsConfig;
    }

}
