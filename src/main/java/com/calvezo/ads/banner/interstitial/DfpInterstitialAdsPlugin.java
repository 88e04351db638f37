/*
 * Loads and shows one interstitial ad at a time through the Google Mobile Ads
 * PublisherInterstitialAd and reports each step to the event bus as an AdEventType event.
 * requestAd creates a fresh ad and listener and replaces mState with LOADING. From there the
 * listener callbacks and showAd move mState through LOADED, STARTING, STARTED, CLICKED,
 * CONTENT_RESUME_REQUESTED or ERROR. mState is the state shared between callers and listener
 * callbacks; it is volatile and is always replaced as a whole. While the status is STARTING or
 * STARTED, new requests and cancellations are ignored.
 */
package com.calvezo.ads.banner.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.CustomVarsUtils;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.plugin.AbstractAdsPlugin;
import com.calvezo.util.Log;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public class DfpInterstitialAdsPlugin extends AbstractAdsPlugin {

    private static final String TAG = Log.makeLogTag(DfpInterstitialAdsPlugin.class);

    private final Context mContext;
    private final DfpInterstitialAdsConfig mConfig;

    /**
     * <code>true</code> if ad must be shown as soon as
     * it will be loaded, <code>false</code> otherwise
     */
    private final boolean mShowAdOnceLoaded;

    /**
     * Latest state of current interstitial ad
     */
    private volatile InterstitialAdState<PublisherInterstitialAd, AdEventType> mState;

    public DfpInterstitialAdsPlugin(@NonNull Context context, @NonNull EventBus eventBus,
                                    @NonNull DfpInterstitialAdsConfig config, boolean showAdOnceLoaded) {
        super(eventBus);
        mContext = Preconditions.checkNotNull(context);
        mConfig = Preconditions.checkNotNull(config);
        mShowAdOnceLoaded = showAdOnceLoaded;
        Log.d(TAG, "Plugin initialized.");
    }

    @Override
    public void destroy() {
        super.destroy();
        Log.d(TAG, "Plugin destroyed.");
    }

    @Override
    public void requestAd(CustomVars customVars) {
        // A request while the ad is being shown would replace mState, so the shown ad's close
        // callback would no longer match it; any other status, including LOADING, lets a new
        // request replace the previous one.
        if (mState != null && (mState.getStatus() == AdEventType.STARTING || mState.getStatus() == AdEventType.STARTED)) {
            Log.d(TAG, "Ad is already opened, ignoring ad request..." + mState);
            return;
        }

        super.requestAd(customVars);

        // fire event as soon as request ad has been called
        fireAdEvent(AdEventType.LOADING);

        // A new ad object per request gives each listener a distinct reference, so onAdLoaded,
        // onAdClosed and onAdFailedToLoad can tell callbacks of the current ad from those of an
        // earlier one.
        final PublisherInterstitialAd currentInterstitialAd = new PublisherInterstitialAd(mContext);
        currentInterstitialAd.setAdUnitId(mConfig.getAdUnitId());

        final InterstitialAdListener adListener = new InterstitialAdListener(currentInterstitialAd);
        currentInterstitialAd.setAdListener(adListener);

        // whenever an ad request will be issued by plugin
        // we must override previous ad's state with a new one
        mState = InterstitialAdState.of(currentInterstitialAd, AdEventType.LOADING);
        Log.d(TAG, "Request ad." + mState);

        // Both child-directed flags take the same config value, and the custom vars are turned
        // into AdMob network extras together with the config.
        final PublisherAdRequest request = new PublisherAdRequest.Builder()
                .tagForChildDirectedTreatment(mConfig.isCoppaCompliant())
                .setIsDesignedForFamilies(mConfig.isCoppaCompliant())
                .addNetworkExtrasBundle(AdMobAdapter.class, CustomVarsUtils.transformCustomVars(mConfig, customVars))
                .build();

        // An exception thrown by loadAd is only printed; mState stays LOADING, so isLoading
        // remains true until a callback, another request or a cancel replaces it.
        try {
            currentInterstitialAd.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAdRequest() {
        // Same guard as requestAd: once the ad is STARTING or STARTED the request can no longer be
        // cancelled.
        if (mState != null && (mState.getStatus() == AdEventType.STARTING || mState.getStatus() == AdEventType.STARTED)) {
            Log.d(TAG, "Ad is already open, cannot cancel request. " + mState);
            return;
        }

        super.cancelAdRequest();

        // whenever an ad request will be cancelled
        // we must clear previous ad's state
        Log.d(TAG, "Cancel ad request." + mState);
        // With mState null, later callbacks from the cancelled ad fail the identity check, so a
        // late load fires no LOADED event and is not shown automatically.
        mState = null;
    }

    /**
     * True only after onAdLoaded ran for the current ad; once showAd sets STARTING this turns
     * false, so a second showAd does nothing.
     */
    public boolean canShowAd() {
        return (mState != null && mState.getAd() != null && mState.getStatus() == AdEventType.LOADED);
    }

    public boolean isLoading() {
        return (mState != null && mState.getStatus() == AdEventType.LOADING);
    }

    public void showAd() {
        if (canShowAd()) {
            // STARTING is set before show() so requestAd and cancelAdRequest are already blocked
            // while the SDK opens the ad; CONTENT_PAUSE_REQUESTED is fired before the ad appears.
            mState = InterstitialAdState.of(mState.getAd(), AdEventType.STARTING);
            Log.d(TAG, "Show ad. " + mState);
            fireAdEvent(AdEventType.CONTENT_PAUSE_REQUESTED);
            mState.getAd().show();
        } else {
            Log.d(TAG, "Ad is not loaded. Nothing to show. " + mState);
        }
    }

    @Override
    public void skipAd() {
        // Only a STARTED ad can be skipped. Clearing mState does not close the ad; its later
        // onAdClosed leaves mState alone but still fires CONTENT_RESUME_REQUESTED.
        if (mState != null && mState.getStatus() == AdEventType.STARTED) {
            Log.d(TAG, "Skip ad." + mState);
            mState = null;
        } else {
            Log.d(TAG, "Ad is not open, cannot skip ad." + mState);
        }
    }

    @Override
    public DfpInterstitialAdsConfig getConfig() {
        return mConfig;
    }

    /**
     * Each listener is tied to a single ad object. Callbacks other than onAdLoaded, onAdClosed and
     * onAdFailedToLoad overwrite mState even when a newer ad has replaced it.
     */
    private final class InterstitialAdListener extends AdListener {

        /**
         * The ad this listener was created for, compared by reference with the ad held in mState.
         */
        private PublisherInterstitialAd mAd;

        public InterstitialAdListener(PublisherInterstitialAd ad) {
            mAd = ad;
        }

        @Override
        public void onAdClosed() {
            // The state is updated only for the current ad, but CONTENT_RESUME_REQUESTED is fired
            // for every close, including an ad that was replaced or skipped.
            if (mState != null && mAd == mState.getAd()) {
                mState = InterstitialAdState.of(mAd, AdEventType.CONTENT_RESUME_REQUESTED);
            }
            Log.d(TAG, "Ad event: CLOSED." + mState);
            fireAdEvent(AdEventType.CONTENT_RESUME_REQUESTED);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            final String errorType;
            // The code is turned into a name only for the log message; any code not listed is
            // logged as UNRECOGNIZED_ERROR.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                    errorType = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                }
                case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                    errorType = "ERROR_CODE_INVALID_REQUEST";
                    break;
                }
                case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                    errorType = "ERROR_CODE_NETWORK_ERROR";
                    break;
                }
                case AdRequest.ERROR_CODE_NO_FILL: {
                    errorType = "ERROR_CODE_NO_FILL";
                    break;
                }
                default: {
                    errorType = "UNRECOGNIZED_ERROR";
                    break;
                }
            }
            Log.d(TAG, "Ad error: " + errorType + "(code: " + errorCode + ")");
            // Failures of a replaced or cancelled ad are only logged, with no state change and no
            // ERROR event.
            if (mState != null && mAd == mState.getAd()) {
                mState = InterstitialAdState.of(mAd, AdEventType.ERROR);
                fireAdEvent(AdEventType.ERROR);
            }
        }

        @Override
        public void onAdOpened() {
            // STARTED allows skipAd and keeps requestAd and cancelAdRequest blocked.
            mState = InterstitialAdState.of(mAd, AdEventType.STARTED);
            Log.d(TAG, "Ad event: OPENED." + mState);
            fireAdEvent(AdEventType.STARTED);
        }

        @Override
        public void onAdLeftApplication() {
            // CLICKED is neither STARTING nor STARTED, so after this callback requestAd and
            // cancelAdRequest are no longer blocked.
            mState = InterstitialAdState.of(mAd, AdEventType.CLICKED);
            Log.d(TAG, "Ad event: CLICKED." + mState);
            fireAdEvent(AdEventType.CLICKED);
        }

        @Override
        public void onAdLoaded() {
            if (mState != null && mAd == mState.getAd()) {
                mState = InterstitialAdState.of(mAd, AdEventType.LOADED);
                Log.d(TAG, "Ad event: LOADED." + mState);
                fireAdEvent(AdEventType.LOADED);
                // When enabled, showAd runs inside this callback right after the LOADED event, so
                // listeners see LOADED followed at once by CONTENT_PAUSE_REQUESTED.
                if (mShowAdOnceLoaded) {
                    showAd();
                }
            } else {
                // The state object is built only for the log text; mState is left as it is.
                Log.d(TAG, "Ad is abandoned." + new InterstitialAdState<>(mAd, AdEventType.LOADED));
            }
        }
    }
}
