/*
 * Holds the app's ad configuration in a lazily created singleton. initialize fetches one DTO from
 * the ads-config endpoint, processDto turns each section into typed configs, stores them in fields
 * and posts AdsConfigReceivedEvent. Entries that are disabled or lack a VAST URL or ad unit are
 * dropped, so the getters return null for them. Before initialize has run, the maps are empty and
 * the inter-activity config is null. Every config that is built carries the COPPA flag read from a
 * boolean resource during construction.
 */
package com.calvezo.app.api.contoller.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.calvezo.ads.banner.inline.config.InlineBannerConfig;
import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsConfig;
import com.calvezo.ads.video.ima.ImaConfig;
import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.model.ad.dto.AdsConfigDto;
import com.calvezo.app.api.model.ad.dto.AdsConfigHolderRootDto;
import com.calvezo.app.api.model.ad.dto.InlineBannerAdsConfigHolderDto;
import com.calvezo.app.api.model.ad.dto.StreamTypesAdsConfigHolderDto;
import com.calvezo.app.api.model.ad.player.PlayerAdType;
import com.calvezo.app.event.AdsConfigReceivedEvent;
import com.calvezo.util.AndroidUtils;
import com.google.android.gms.ads.AdSize;
import com.google.common.collect.Maps;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class AdsConfigManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AdsConfigManager sInstance;

    private final AdConfigController mController;
    /**
     * Starts empty and is replaced with a new map on each processDto call, so lookups made before
     * initialize return null.
     */
    private Map<PlayerAdType, ImaConfig> mPlayerImaAdsConfigs;
    private Map<PlayerAdType, DfpInterstitialAdsConfig> mPlayerDfpFullscreenAdsConfigs;
    private DfpInterstitialAdsConfig mInterActivityDfpFullscreenAdConfig;
    private final boolean mCoppaCompliantAds;

    private Map<InlineBannerType, InlineBannerConfig> mInlineBannerAdsConfigs;

    public static AdsConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (AdsConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AdsConfigManager();
                }
            }
        }
        return sInstance;
    }

    private AdsConfigManager() {
        mController = DefaultRestAdapterProvider.obtain().create(AdConfigController.class);
        mPlayerImaAdsConfigs = Maps.newHashMap();
        mPlayerDfpFullscreenAdsConfigs = Maps.newHashMap();
        mInlineBannerAdsConfigs = Maps.newHashMap();
        CalveZoTV application = CalveZoTV.getInstance();
        mCoppaCompliantAds = application.getResources().getBoolean(R.bool.coppa_compliant_ads);
    }

    @WorkerThread
    public void initialize() {
        // toBlocking holds the calling thread until the request completes, which is why this must
        // run off the main thread; processDto runs for each emitted DTO.
        mController.getAdsConfig().toBlocking().subscribe(adsConfigHolderRootDto -> processDto(adsConfigHolderRootDto));
    }

    @VisibleForTesting
    final void processDto(@NonNull AdsConfigHolderRootDto dto) {
        // The player holder DTO must be non-null, since it is dereferenced directly for both the
        // IMA and fullscreen sections.
        mPlayerImaAdsConfigs = createPlayerImaAdsConfigs(dto.getPlayerAdsConfigHolderDto().getImaAdsConfigHolderDto());
        mPlayerDfpFullscreenAdsConfigs = createPlayerDfpFullscreenAdsConfigs(dto.getPlayerAdsConfigHolderDto().getFullscreenBannersAdsConfigHolderDto());
        mInlineBannerAdsConfigs = createInlineBannersAdsConfigs(dto.getInlineBannerAdsConfigHolderDto());
        mInterActivityDfpFullscreenAdConfig = createDfpFullscreenAdsConfig(dto.getFullscreenBannersConfigDto());
        // Posted only after all four fields are assigned, so handlers that call the getters see
        // the new configuration.
        EventBus.getDefault().post(new AdsConfigReceivedEvent());
    }

    private Map<PlayerAdType, ImaConfig> createPlayerImaAdsConfigs(@NonNull StreamTypesAdsConfigHolderDto dto) {
        Map<PlayerAdType, ImaConfig> result = Maps.newHashMap();
        result.put(PlayerAdType.LIVE, createImaAdsConfig(dto.getLiveAdsConfig()));
        result.put(PlayerAdType.VOD, createImaAdsConfig(dto.getVodAdsConfig()));
        // Removes every entry whose builder returned null, so a missing key rather than a null
        // value marks a disabled type. Example: with VOD disabled, only LIVE stays in the map.
        result.values().removeAll(Collections.singletonList(null));
        return result;
    }

    private Map<PlayerAdType, DfpInterstitialAdsConfig> createPlayerDfpFullscreenAdsConfigs(@NonNull StreamTypesAdsConfigHolderDto dto) {
        Map<PlayerAdType, DfpInterstitialAdsConfig> result = Maps.newHashMap();
        result.put(PlayerAdType.LIVE, createDfpFullscreenAdsConfig(dto.getLiveAdsConfig()));
        result.put(PlayerAdType.VOD, createDfpFullscreenAdsConfig(dto.getVodAdsConfig()));
        result.values().removeAll(Collections.singletonList(null));
        return result;
    }

    private Map<InlineBannerType, InlineBannerConfig> createInlineBannersAdsConfigs(@NonNull InlineBannerAdsConfigHolderDto dto) {
        Map<InlineBannerType, InlineBannerConfig> result = Maps.newHashMap();
        result.put(InlineBannerType.CHANNELS_TOP, createInlineBannersAdsConfig(InlineBannerType.CHANNELS_TOP, dto.getChannelsGroupsConfigDto(), dto));
        result.put(InlineBannerType.PLAYER_TOP, createInlineBannersAdsConfig(InlineBannerType.PLAYER_TOP, dto.getPlayerConfigDto(), dto));
        result.put(InlineBannerType.VOD_GENRES_TOP, createInlineBannersAdsConfig(InlineBannerType.VOD_GENRES_TOP, dto.getVodGenresConfigDto(), dto));
        result.put(InlineBannerType.VOD_ITEMS_TOP, createInlineBannersAdsConfig(InlineBannerType.VOD_ITEMS_TOP, dto.getVodItemsConfigDto(), dto));
        result.put(InlineBannerType.TV_GUIDE_TOP, createInlineBannersAdsConfig(InlineBannerType.TV_GUIDE_TOP, dto.getTvGuideConfigDto(), dto));
        result.put(InlineBannerType.VOD_SEARCH, createInlineBannersAdsConfig(InlineBannerType.VOD_SEARCH, dto.getSearchConfigDto(), dto));
        result.values().removeAll(Collections.singletonList(null));
        return result;
    }

    @Nullable
    private ImaConfig createImaAdsConfig(@Nullable AdsConfigDto dto) {
        // A config is built only when the DTO is enabled and has a non-empty VAST URL, so the
        // enabled flag passed on is true whenever one is built.
        return (dto != null && dto.isEnabled() && !TextUtils.isEmpty(dto.getVastUrl()))
                ? new ImaConfig(dto.isEnabled(), mCoppaCompliantAds, dto.getCustomVarsTemplate(), dto.getVastUrl(), dto.getSkipTimeoutSeconds())
                : null;
    }

    @Nullable
    private DfpInterstitialAdsConfig createDfpFullscreenAdsConfig(@Nullable AdsConfigDto dto) {
        // Same rule with the ad unit ID in place of the VAST URL; also used for the top-level
        // inter-activity config.
        return (dto != null && dto.isEnabled() && !TextUtils.isEmpty(dto.getAdUnitId()))
                ? new DfpInterstitialAdsConfig(dto.isEnabled(), mCoppaCompliantAds, dto.getCustomVarsTemplate(), dto.getAdUnitId(), dto.getDisplayIntervalSeconds(), dto.getSkipTransitionsCount())
                : null;
    }

    @Nullable
    private InlineBannerConfig createInlineBannersAdsConfig(@NonNull InlineBannerType type, @Nullable AdsConfigDto dto, @NonNull InlineBannerAdsConfigHolderDto parent) {
        InlineBannerConfig config = null;
        AdSize adSize = getAdSize(type);
        int width = adSize.getWidth();
        int height = adSize.getHeight();
        if (dto != null && dto.isEnabled()) {
            String adUnit = parent.getAdUnitId();
            // A non-null per-screen ad unit overrides the parent's, even when it is empty. Because
            // the emptiness check comes after the override, parent "unitA" with a screen value of
            // "" yields no config.
            if (dto.getAdUnitId() != null) {
                adUnit = dto.getAdUnitId();
            }
            if (!TextUtils.isEmpty(adUnit)) {
                Map<String, String> customVarsTemplate = parent.getCustomVarsTemplate();
                // Screen variables are merged over the parent's, so on a duplicate key the screen
                // value wins.
                customVarsTemplate.putAll(dto.getCustomVarsTemplate());
                config = new InlineBannerConfig(dto.isEnabled(), mCoppaCompliantAds, customVarsTemplate, type, adUnit, width, height);
            }
        }
        return config;
    }

    private static AdSize getAdSize(InlineBannerType type) {
        boolean isTablet = AndroidUtils.isTabletDevice(CalveZoTV.getInstance().getApplicationContext());
        // Tablets get LEADERBOARD only for VOD_SEARCH and TV_GUIDE_TOP; every other type, and
        // every type on phones, uses BANNER.
        return isTablet && (type.equals(InlineBannerType.VOD_SEARCH) || type.equals(InlineBannerType.TV_GUIDE_TOP)) ? AdSize.LEADERBOARD : AdSize.BANNER;
    }

    @Nullable
    public ImaConfig getPlayerImaAdConfig(@NonNull PlayerAdType type) {
        // Null both before initialize and when the type's config was disabled or incomplete.
        return mPlayerImaAdsConfigs.get(type);
    }

    @Nullable
    public DfpInterstitialAdsConfig getPlayerDfpFullscreenAdConfig(@NonNull PlayerAdType type) {
        return mPlayerDfpFullscreenAdsConfigs.get(type);
    }

    @Nullable
    public InlineBannerConfig getInlineBannerAdsConfig(@NonNull InlineBannerType type) {
        return mInlineBannerAdsConfigs.get(type);
    }

    @NonNull
    public Collection<InlineBannerConfig> getInlineBannerAdsConfigs() {
        // Returns the values view of the current map, empty before initialize; a later processDto
        // swaps in a new map, so a view obtained earlier keeps the old configs.
        return mInlineBannerAdsConfigs.values();
    }

    @Nullable
    public DfpInterstitialAdsConfig getInterActivityDfpFullscreenAdConfig() {
        // Null until initialize completes, or when the top-level fullscreen section is disabled or
        // has no ad unit.
        return mInterActivityDfpFullscreenAdConfig;
    }

}
