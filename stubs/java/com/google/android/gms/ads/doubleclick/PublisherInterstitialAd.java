// Stand-in for Google Play services' com.google.android.gms.ads.doubleclick.PublisherInterstitialAd:
// a DFP full-screen ad. Loading first offers the request to the custom event the app's manifest
// names in meta-data "com.google.android.gms.ads.CUSTOM_EVENT_INTERSTITIAL" (as DFP's mediation
// setup would), and otherwise loads a plain placeholder ad that show() opens in AdActivity.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public final class PublisherInterstitialAd {

    private static final String CUSTOM_EVENT_META_DATA = "com.google.android.gms.ads.CUSTOM_EVENT_INTERSTITIAL";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded;
    private CustomEventInterstitial mCustomEvent;

    public PublisherInterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(final PublisherAdRequest request) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        mLoaded = false;
        mCustomEvent = null;
        if (PublisherAdRequest.isOffline(mContext)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            });
            return;
        }
        final CustomEventInterstitial customEvent = createCustomEvent();
        if (customEvent == null) {
            loadPlaceholder();
            return;
        }
        // The server parameter is always null here, whereas DFP mediation passes the one set for
        // the custom event in the ad unit's setup. The custom event extras here come from the
        // bundle added for AdMobAdapter, where the SDK uses the bundle added for the custom
        // event's own class.
        customEvent.requestInterstitialAd(mContext, new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                mCustomEvent = customEvent;
                mLoaded = true;
                mAdListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // the next network in the waterfall: the placeholder
                loadPlaceholder();
            }

            @Override
            public void onAdOpened() {
                mAdListener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                mAdListener.onAdClosed();
            }
        }, null, new MediationAdRequest() {
        }, request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    private CustomEventInterstitial createCustomEvent() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(CUSTOM_EVENT_META_DATA);
            return className == null ? null : (CustomEventInterstitial) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private void loadPlaceholder() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mCustomEvent != null) {
            mCustomEvent.showInterstitial();
            return;
        }
        AdActivity.show(mContext, mAdUnitId, new AdActivity.Listener() {
            @Override
            public void onOpened() {
                mAdListener.onAdOpened();
            }

            @Override
            public void onClosed() {
                mAdListener.onAdClosed();
            }
        });
    }
}
