/*
 * Adapts a PublisherAdView to BannerView: lifecycle calls go straight to the ad view, loadAd sends
 * the prebuilt request, and a listener reveals the hidden view once an ad arrives.
 */
package com.calvezo.ads.banner.inline.factory;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;

class DfpBannerViewAdapter extends BannerView {

    private final PublisherAdRequest mRequest;
    private PublisherAdView mAdView;

    DfpBannerViewAdapter(Context context, PublisherAdView adView, PublisherAdRequest request) {
        super(context, adView);
        mRequest = request;
        mAdView = adView;
        // Must run after mAdView is assigned, because setAdLoadListener reads it; the show-on-load
        // listener makes the ad view visible on each successful load.
        setAdLoadListener(getShowOnLoadListener());
    }

    @Override
    public void destroy() {
        mAdView.destroy();
    }

    @Override
    public void resume() {
        mAdView.resume();
    }

    @Override
    public void pause() {
        mAdView.pause();
    }

    @Override
    public void loadAd() {
        try {
            mAdView.loadAd(mRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setAdLoadListener(BannerView.AdLoadListener listener) {
        mAdView.setAdListener(new ListenerAdapter(listener, mAdView));
    }

    /**
     * Turns the SDK's AdListener callback into an AdLoadListener call; the view is held weakly so
     * the listener does not keep it alive, and the callback is skipped once the view is collected.
     */
    private static class ListenerAdapter extends AdListener {
        private final BannerView.AdLoadListener mAdLoadListener;
        private final WeakReference<View> mView;

        private ListenerAdapter(BannerView.AdLoadListener listener, View view) {
            mAdLoadListener = listener;
            mView = new WeakReference<>(view);
        }

        @Override
        public void onAdLoaded() {
            View view = mView.get();
            if (view != null) {
                mAdLoadListener.onAdLoaded(view);
            }
        }
    }
}
