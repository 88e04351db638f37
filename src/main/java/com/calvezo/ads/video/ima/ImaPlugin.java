/*
 * Drives the Google IMA SDK to fetch and play video ads inside a player. requestAd builds an ad
 * tag URL from the config and custom variables, creates a display container over the ad holder
 * view and the player adapter, and asks a fresh AdsLoader for ads while a 15-second watchdog runs.
 * The loaded AdsManager is initialised, its LOADED event starts playback, and other SDK events are
 * translated into the plugin's own event types and fired. SDK errors and watchdog expiry both fire
 * ERROR, and ALL_ADS_COMPLETED or cancelAdRequest destroys the manager. The loader, manager and
 * watchdog subscription are shared mutable state kept in volatile fields.
 */
package com.calvezo.ads.video.ima;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.plugin.AbstractAdsPlugin;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.util.Log;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Google IMA implementation of the ads plugin.
 */
public class ImaPlugin extends AbstractAdsPlugin implements PlayerEventListener.Complete, AdErrorEvent.AdErrorListener,
        AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    private static final String TAG = Log.makeLogTag(ImaPlugin.class);

    /**
     * Seconds the watchdog waits for the loader to deliver a manager or an error before firing
     * ERROR; onAdsManagerLoaded, onAdError, skipAd and cancelAdRequest stop it.
     */
    private static final Long ADS_LOADER_TIMEOUT_SECONDS = 15L;

    private final Context mContext;
    private final ViewGroup mAdHolder;
    private final ImaConfig mConfig;
    private final ImaSdkFactory mSdkFactory;
    private final ImaPlayerAdapter mPlayerAdapter;

    /**
     * Replaced on every requestAd and cleared by cancelAdRequest; volatile so a write made on one
     * thread is visible to the others.
     */
    private volatile AdsLoader mAdsLoader;
    private volatile AdsManager mAdsManager;

    private volatile Subscription mAdsLoaderWatchdogSubscription;

    ImaPlugin(VideoPlayerFragment player, EventBus eventBus, ViewGroup adHolder, ImaConfig config) {
        super(eventBus);
        mContext = player.getActivity();
        mAdHolder = adHolder;
        mConfig = config;

        mSdkFactory = ImaSdkFactory.getInstance();
        mPlayerAdapter = new ImaPlayerAdapter(player);

        // Registering makes onEventMainThread receive player Complete events; destroy unregisters
        // it.
        getEventBus().register(this);

        Log.d(TAG, "Plugin initialized.");
    }

    @Override
    public void destroy() {
        super.destroy();
        getEventBus().unregister(this);

        // Clears any ad views the SDK placed in the holder.
        mAdHolder.removeAllViews();
        mPlayerAdapter.destroy();

        Log.d(TAG, "Plugin destroyed.");
    }

    @Override
    public ImaConfig getConfig() {
        return mConfig;
    }

    @Override
    public void requestAd(CustomVars customVars) {
        super.requestAd(customVars);

        Log.d(TAG, "Request ad.");

        // Removes views left by a previous request before the new display container is attached to
        // the same holder.
        mAdHolder.removeAllViews();
        fireAdEvent(AdEventType.LOADING);

        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(mPlayerAdapter);
        adDisplayContainer.setAdContainer(mAdHolder);

        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(getRequestUrl(customVars));
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(mPlayerAdapter);

        // A new loader is created on each request; a previous loader loses this plugin's listeners
        // only through cancelAdRequest.
        mAdsLoader = mSdkFactory.createAdsLoader(mContext);
        mAdsLoader.addAdsLoadedListener(this);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.requestAds(request);

        // Passes the calling thread's looper so the timeout callback runs back on that thread;
        // requestAd therefore runs on a thread with a looper, such as the main thread.
        startAdsLoaderWatchdog(Looper.myLooper());
    }

    @Override
    public void cancelAdRequest() {
        super.cancelAdRequest();

        stopAdsLoaderWatchdog();

        if (mAdsLoader != null) {
            mAdsLoader.removeAdsLoadedListener(this);
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader = null;

            // Logged here only when there is no manager, because the manager branch below logs the
            // same message.
            if (mAdsManager == null) {
                Log.d(TAG, "Cancel ad request.");
            }
        }

        if (mAdsManager != null) {
            Log.d(TAG, "Cancel ad request.");

            // A skippable current ad is skipped before the manager is destroyed; a non-skippable
            // ad is destroyed without skipping.
            Ad ad = mAdsManager.getCurrentAd();
            if (ad != null && ad.isSkippable()) {
                mAdsManager.skip();
            }

            mAdsManager.destroy();
            mAdsManager = null;
        }
    }

    private void startAdsLoaderWatchdog(Looper looper) {
        Log.d(TAG, "Start ads loader watchdog.");

        // Emits one value after the timeout on the io scheduler and delivers it on the given
        // looper, where it fires ERROR unless stopAdsLoaderWatchdog has unsubscribed first; stream
        // errors are only printed.
        mAdsLoaderWatchdogSubscription = Observable.just(true).delay(ADS_LOADER_TIMEOUT_SECONDS, TimeUnit.SECONDS,
                Schedulers.io()).observeOn(AndroidSchedulers.from(looper)).subscribe(input -> {
            Log.w(TAG, "Ads loader watchdog triggered!");
            fireAdEvent(AdEventType.ERROR);
        }, throwable -> throwable.printStackTrace());
    }

    private void stopAdsLoaderWatchdog() {
        // Does nothing when no watchdog is running; nulling the field after unsubscribing makes
        // later calls no-ops.
        if (mAdsLoaderWatchdogSubscription != null && !mAdsLoaderWatchdogSubscription.isUnsubscribed()) {
            Log.d(TAG, "Stop ads loader watchdog.");
            mAdsLoaderWatchdogSubscription.unsubscribe();
            mAdsLoaderWatchdogSubscription = null;
        }
    }

    /**
     * The base URL comes from the config for these values, then any custom parameters are appended
     * to it.
     */
    private String getRequestUrl(CustomVars values) {
        String url = parseCustomVars(mConfig.getVastUrl(values), values);

        Log.v(TAG, "VAST URL: " + url);

        return url;
    }

    /**
     * Drops entries with an empty key or value, joins the rest as key=value pairs with &,
     * URL-encodes that whole string once and appends it as one cust_params parameter. For example,
     * {a=1, c=x y, b=} gives "&cust_params=a%3D1%26c%3Dx+y". A null or empty map, or one where
     * every entry is dropped, returns the URL unchanged. The parameter is joined with & rather
     * than ?, so it extends an existing query string.
     */
    private String parseCustomVars(String url, CustomVars values) {
        Map<String, String> customVars = mConfig.getCustomVarsFilledByTemplate(values);

        if (customVars != null && !customVars.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, String> entry : customVars.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                String param = key + "=" + value;

                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(param);
            }

            try {
                if (sb.length() > 0) {
                    url += "&" + "cust_params" + "=" + URLEncoder.encode(sb.toString(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this is logged as a can't-happen case and the URL
                // is returned without cust_params.
                Log.wtf(TAG, e);
            }
        }
        return url;
    }

    @Override
    public void skipAd() {
        // CONTENT_RESUME_REQUESTED is fired at the end whether or not a skip happened, so content
        // resumes even with no manager or an unskippable ad.
        stopAdsLoaderWatchdog();

        if (mAdsManager != null) {
            Ad ad = mAdsManager.getCurrentAd();

            if (ad != null && ad.isSkippable()) {
                Log.d(TAG, "Skip ad.");
                mAdsManager.skip();
            } else {
                Log.w(TAG, "Cannot skip ad: ad wasn't loaded or can't be skipped!");
            }
        } else {
            Log.w(TAG, "Cannot skip ad: no active ads manager instance!");
        }

        fireAdEvent(AdEventType.CONTENT_RESUME_REQUESTED);
    }

    @Override
    public void onEventMainThread(PlayerEvent.Complete event) {
        // Only completion of content, not of an ad source, is forwarded, telling the SDK that the
        // content has ended so it can play ads scheduled after it.
        if (!(event.getDataSource() instanceof AdDataSource)) {
            if (mAdsLoader != null) {
                mAdsLoader.contentComplete();
            }
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        stopAdsLoaderWatchdog();

        // Loading succeeded, so the watchdog has already been stopped. init() prepares the ads,
        // and their LOADED event then starts playback in onAdEvent.
        mAdsManager = event.getAdsManager();

        mAdsManager.addAdEventListener(this);
        mAdsManager.addAdErrorListener(this);
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        Log.d(TAG, "Ad event: " + event.getType());

        // SDK types without a mapping yield null and are only logged.
        AdEventType eventType = getAdEventType(event.getType());
        if (eventType != null) {
            fireAdEvent(eventType);

            // The LOADED event is fired to listeners before playback starts.
            if (eventType == AdEventType.LOADED) {
                playAd();
            }

            // After the last ad the manager is destroyed and cleared, so later skipAd and
            // cancelAdRequest calls find no manager.
            if (eventType == AdEventType.ALL_ADS_COMPLETED) {
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
            }
        }
    }

    private void playAd() {
        if (mAdsManager != null) {
            mAdsManager.start();
        } else {
            Log.e(TAG, "Ads manager is null, cant start ad!");
        }
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        Log.e(TAG, "Ad error", event.getError());

        // ERROR is fired for both loader and manager errors; neither object is released here, only
        // by cancelAdRequest.
        stopAdsLoaderWatchdog();
        fireAdEvent(AdEventType.ERROR);
    }

    /**
     * Maps each SDK type to the plugin type of the same name; any other SDK type returns null.
     */
    private AdEventType getAdEventType(AdEvent.AdEventType type) {
        AdEventType adEventType;
        switch (type) {
            case LOADED:
                adEventType = AdEventType.LOADED;
                break;
            case STARTED:
                adEventType = AdEventType.STARTED;
                break;
            case PAUSED:
                adEventType = AdEventType.PAUSED;
                break;
            case RESUMED:
                adEventType = AdEventType.RESUMED;
                break;
            case SKIPPED:
                adEventType = AdEventType.SKIPPED;
                break;
            case CLICKED:
                adEventType = AdEventType.CLICKED;
                break;
            case COMPLETED:
                adEventType = AdEventType.COMPLETED;
                break;
            case ALL_ADS_COMPLETED:
                adEventType = AdEventType.ALL_ADS_COMPLETED;
                break;
            case CONTENT_PAUSE_REQUESTED:
                adEventType = AdEventType.CONTENT_PAUSE_REQUESTED;
                break;
            case CONTENT_RESUME_REQUESTED:
                adEventType = AdEventType.CONTENT_RESUME_REQUESTED;
                break;
            default:
                adEventType = null;
                break;
        }
        return adEventType;
    }
}
