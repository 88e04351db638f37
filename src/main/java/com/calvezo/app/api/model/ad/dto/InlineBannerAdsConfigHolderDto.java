/*
 * Inline banner settings. The inherited AdsConfigDto fields are read from the same JSON object as
 * seven nested AdsConfigDto blocks, one each for channel groups, channel items, VOD genres, VOD
 * items, the player, the TV guide and search. A nested getter returns null when its key is missing
 * from the JSON, so each one needs a null check before use.
 */
package com.calvezo.app.api.model.ad.dto;

import com.google.gson.annotations.SerializedName;

public class InlineBannerAdsConfigHolderDto extends AdsConfigDto {

    @SerializedName("channels_groups")
    private AdsConfigDto mChannelsGroupsConfigDto;

    @SerializedName("channels_items")
    private AdsConfigDto mChannelsItemsConfigDto;

    @SerializedName("vod_genres")
    private AdsConfigDto mVodGenresConfigDto;

    @SerializedName("vod_items")
    private AdsConfigDto mVodItemsConfigDto;

    @SerializedName("player")
    private AdsConfigDto mPlayerConfigDto;

    @SerializedName("tv_guide")
    private AdsConfigDto mTvGuideConfigDto;

    @SerializedName("search")
    private AdsConfigDto mSearchConfigDto;

    public AdsConfigDto getChannelsGroupsConfigDto() {
        return mChannelsGroupsConfigDto;
    }

    public AdsConfigDto getChannelsItemsConfigDto() {
        return mChannelsItemsConfigDto;
    }

    public AdsConfigDto getVodGenresConfigDto() {
        return mVodGenresConfigDto;
    }

    public AdsConfigDto getVodItemsConfigDto() {
        return mVodItemsConfigDto;
    }

    public AdsConfigDto getPlayerConfigDto() {
        return mPlayerConfigDto;
    }

    public AdsConfigDto getTvGuideConfigDto() {
        return mTvGuideConfigDto;
    }

    public AdsConfigDto getSearchConfigDto() {
        return mSearchConfigDto;
    }

}
