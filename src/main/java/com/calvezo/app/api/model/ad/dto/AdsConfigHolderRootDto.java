/*
 * Top level of the ad configuration JSON. It splits into video-ad settings for the player, inline
 * banner settings per screen, and a single fullscreen banner config. Any section absent from the
 * JSON comes back null from its getter, so callers check before use.
 */
package com.calvezo.app.api.model.ad.dto;

import com.google.gson.annotations.SerializedName;

public class AdsConfigHolderRootDto {

    @SerializedName("videoAds")
    private PlayerAdsConfigHolderDto mPlayerAdsConfigHolderDto;

    @SerializedName("inlineBanners")
    private InlineBannerAdsConfigHolderDto mInlineBannerAdsConfigHolderDto;

    @SerializedName("fullscreenBanners")
    private AdsConfigDto mFullscreenBannersConfigDto;

    public PlayerAdsConfigHolderDto getPlayerAdsConfigHolderDto() {
        return mPlayerAdsConfigHolderDto;
    }

    public InlineBannerAdsConfigHolderDto getInlineBannerAdsConfigHolderDto() {
        return mInlineBannerAdsConfigHolderDto;
    }

    public AdsConfigDto getFullscreenBannersConfigDto() {
        return mFullscreenBannersConfigDto;
    }

}
