/*
 * Adapts the Presage interstitial SDK to Google Mobile Ads custom-event mediation.
 * requestInterstitialAd wraps the mediation listener in a PresageAdEventForwarder and hands it to
 * Presage's load, and showInterstitial passes that same forwarder to show, so a request must come
 * before a show. The forwarder turns Presage callbacks into loaded, failed, opened and closed
 * calls on the listener. Loading and showing are both skipped until PresageWrapper reports the SDK
 * started.
 */
package com.calvezo.app.ad.mediation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.IADHandler;
import io.presage.Presage;

public class PresageCustomEvent implements CustomEventInterstitial {

    /**
     * Replaced on each ad request and reused by showInterstitial, so a show reports to the
     * listener of the latest request; null until the first request.
     */
    private PresageAdEventForwarder mAdEventForwarder;

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParam, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // Without an initialized SDK nothing is loaded and the listener gets no callback for this
        // request.
        if (PresageWrapper.getInstance().isInitialized()) {
            mAdEventForwarder = new PresageAdEventForwarder(listener);
            Presage.getInstance().load(mAdEventForwarder);
        }
    }

    @Override
    public void showInterstitial() {
        if (PresageWrapper.getInstance().isInitialized() && Presage.getInstance().canShow()) {
            Presage.getInstance().show(mAdEventForwarder);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Each callback posts its listener call to a main-looper handler, so the mediation listener
     * always runs on the main thread whatever thread Presage uses.
     */
    static class PresageAdEventForwarder implements IADHandler {
        private final CustomEventInterstitialListener mListener;
        private final Handler mMainThreadHandler;

        PresageAdEventForwarder(CustomEventInterstitialListener listener) {
            mListener = listener;
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onAdLoaded() {
            // A load counts as success only if Presage can show an ad right now; otherwise it is
            // reported as a load failure.
            if (Presage.getInstance().canShow()) {
                final CustomEventInterstitialListener listener = mListener;
                mMainThreadHandler.post(listener::onAdLoaded);
            } else {
                final CustomEventInterstitialListener listener = mListener;
                mMainThreadHandler.post(() -> listener.onAdFailedToLoad(0));
            }
        }

        @Override
        public void onAdAvailable() {
            // nop - do nothing
        }

        @Override
        public void onAdNotAvailable() {
            final CustomEventInterstitialListener listener = mListener;
            mMainThreadHandler.post(() -> listener.onAdFailedToLoad(3));
        }

        @Override
        public void onAdClosed() {
            final CustomEventInterstitialListener listener = mListener;
            mMainThreadHandler.post(listener::onAdClosed);
        }

        /**
         * The Presage error code is not passed on; every error reports the same failure code as
         * onAdNotAvailable.
         */
        @Override
        public void onAdError(int code) {
            final CustomEventInterstitialListener listener = mListener;
            mMainThreadHandler.post(() -> listener.onAdFailedToLoad(3));
        }

        @Override
        public void onAdDisplayed() {
            final CustomEventInterstitialListener listener = mListener;
            mMainThreadHandler.post(listener::onAdOpened);
        }
    }

}
