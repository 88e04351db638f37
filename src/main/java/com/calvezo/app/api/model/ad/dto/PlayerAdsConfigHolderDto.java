/*
 * Video-ad settings for the player, split into an IMA group and a fullscreen banner group. Each
 * group further splits into live and VOD configs, and either group may be null.
 */
package com.calvezo.app.api.model.ad.dto;

import com.google.gson.annotations.SerializedName;

public class PlayerAdsConfigHolderDto {

    @SerializedName("ima")
    private StreamTypesAdsConfigHolderDto mImaAdsConfigHolderDto;

    @SerializedName("fullscreenBanners")
    private StreamTypesAdsConfigHolderDto mFullscreenBannersAdsConfigHolderDto;

    public StreamTypesAdsConfigHolderDto getImaAdsConfigHolderDto() {
        return mImaAdsConfigHolderDto;
    }

    public StreamTypesAdsConfigHolderDto getFullscreenBannersAdsConfigHolderDto() {
        return mFullscreenBannersAdsConfigHolderDto;
    }

}
