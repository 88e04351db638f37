/*
 * Decides when to show a full-screen interstitial ad as the user moves between the main, VOD
 * browser, premium VOD and TV guide screens. A single shared instance listens on the default
 * EventBus, and config, authorization and ad events each rebuild or refresh the plugin through
 * setupAdsPlugin. processTransition counts qualifying transitions and shows an ad only when the
 * display interval has passed, enough transitions were skipped and the plugin has an ad ready.
 * Subscribers get no plugin, and so no ad.
 */
package com.calvezo.app.ad.manager;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsConfig;
import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsPlugin;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.ads.event.AdsPluginEventListener;
import com.calvezo.app.CalveZoTV;
import com.calvezo.app.GenericCustomVarsProvider;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.activity.TvGuideActivity;
import com.calvezo.app.activity.vod.VodBrowserActivity;
import com.calvezo.app.activity.vod_premium.VodPremiumActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.ad.AdsConfigManager;
import com.calvezo.app.event.AdsConfigReceivedEvent;
import com.calvezo.app.event.AdsConfigReceivedEventListener;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.util.Log;
import com.google.android.gms.ads.AdActivity;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class FullscreenBannerAdsManager implements AdsPluginEventListener.AdEvent, AdsConfigReceivedEventListener, ApiEventListener.AuthorizationChanged {
    private static final String TAG = Log.makeLogTag(FullscreenBannerAdsManager.class);
    /**
     * Volatile so that the instance built inside the lock is fully visible to threads that read it
     * without locking.
     */
    private static volatile FullscreenBannerAdsManager sInstance;

    /**
     * Starts at 0, so the first interval check compares against the time since boot.
     */
    private long mAdLastShownRealTime;
    /**
     * Starts at Integer.MIN_VALUE so it stays negative until the first ad. That lets the very
     * first qualifying transition show an ad without waiting for skipped transitions; showing an
     * ad resets it to 0.
     */
    private int mTransitionsCounter;

    @Nullable
    private DfpInterstitialAdsPlugin mAdsPlugin;

    @NonNull
    private final EventBus mEventBus;

    public static FullscreenBannerAdsManager getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances; the lock object is AdsConfigManager.class.
            synchronized (AdsConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new FullscreenBannerAdsManager();
                }
            }
        }
        return sInstance;
    }

    private FullscreenBannerAdsManager() {
        mEventBus = EventBus.getDefault();
        // The single instance is never unregistered in this class, so it receives events for the
        // life of the process.
        mEventBus.register(this);
        mAdLastShownRealTime = 0L;
        mTransitionsCounter = Integer.MIN_VALUE;
    }

    /**
     * Determines whether the ad should be displayed, checks ad timeout and displays ad.
     * This method should be called each time the user navigates between the listed activities:
     * MainActivity, VodBrowserActivity, VodPremiumActivity, TvGuideActivity.
     */
    @MainThread
    public void processTransition(Activity activity) {
        if (activity instanceof AdActivity) {
            // If this is just an inner activity, the periodical ad check, count computation etc is not required.
            return;
        }

        if (activity instanceof MainActivity
                || activity instanceof VodBrowserActivity
                || activity instanceof VodPremiumActivity
                || activity instanceof TvGuideActivity) {
            mTransitionsCounter++;
        } else {
            return;// Don't show ad on another activity transition
        }

        // Refreshing first means a missing or stale plugin is created and an ad requested on this
        // transition, though that new ad can only be shown once it has loaded.
        setupAdsPlugin();
        if (mAdsPlugin != null) {
            // Check if enough time has passed since the last ad was shown
            boolean displayTimeoutSatisfied = SystemClock.elapsedRealtime() - mAdLastShownRealTime
                    > TimeUnit.SECONDS.toMillis(mAdsPlugin.getConfig().getDisplayIntervalSeconds());

            // Check if there was enough transitions
            boolean skipTransitionsCountSatisfied = mTransitionsCounter < 0
                    || mTransitionsCounter > mAdsPlugin.getConfig().getSkipTransitionsCount();

            boolean ableToDisplay = mAdsPlugin.canShowAd();

            boolean shouldDisplayAd = displayTimeoutSatisfied && skipTransitionsCountSatisfied && ableToDisplay;

            if (shouldDisplayAd) {
                // Both limits start over from this display.
                mAdLastShownRealTime = SystemClock.elapsedRealtime();
                mTransitionsCounter = 0;
                mAdsPlugin.showAd();
                Log.d(TAG, "Ad was shown.");
            } else {
                Log.d(TAG, "Cannot show ad yet. Not loaded yet or delayed.");
            }
        }
    }

    @MainThread
    @Override
    public void onEventMainThread(AdsConfigReceivedEvent event) {
        setupAdsPlugin();
    }

    @MainThread
    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        setupAdsPlugin();
    }

    @MainThread
    @Override
    public void onEventMainThread(AdsPluginEvent.AdEvent event) {
        if (event.getEventType() == AdEventType.CONTENT_RESUME_REQUESTED) {
            // After an ad closes, setupAdsPlugin requests the next one if the plugin has none
            // ready and isn't already loading.
            setupAdsPlugin();
        } else if (event.getEventType() == AdEventType.LOADED) {
            Log.d(TAG, "Ad has been loaded.");
        } else if ((event).getEventType() == AdEventType.ERROR) {
            Log.d(TAG, "Ad failed to load.");
        }
    }

    // Creates, deletes or changes ad plugin depending on subscription status and ads config
    private void setupAdsPlugin() {
        boolean subscriber = API.getInstance().isSubscriber();
        if (subscriber) {
            if (mAdsPlugin != null) {
                Log.d(TAG, "Current user is a subscriber, destroying existing ads plugin.");
                mAdsPlugin.destroy();
                mAdsPlugin = null;
            }
        } else {
            DfpInterstitialAdsConfig dfpInterstitialAdsConfig = AdsConfigManager.getInstance().getInterActivityDfpFullscreenAdConfig();
            // By the equals contract a null config compares unequal, so losing the config destroys
            // the plugin and the next step creates none.
            if (mAdsPlugin != null && !mAdsPlugin.getConfig().equals(dfpInterstitialAdsConfig)) {
                Log.d(TAG, "Ads config has changed, destroying existing ads plugin.");
                mAdsPlugin.destroy();
                mAdsPlugin = null;
            }
            if (mAdsPlugin == null && dfpInterstitialAdsConfig != null) {
                // The plugin gets the same bus this manager listens on.
                mAdsPlugin = new DfpInterstitialAdsPlugin(CalveZoTV.getInstance(), mEventBus, dfpInterstitialAdsConfig, false);
                Log.d(TAG, "New ads plugin has been created.");
            }
            if (mAdsPlugin != null && !mAdsPlugin.canShowAd() && !mAdsPlugin.isLoading()) {
                Log.d(TAG, "Requesting new ad...");
                mAdsPlugin.requestAd(GenericCustomVarsProvider.getInstance().getCustomVars());
            }
        }
    }

}
