// Stand-in for Google Play services' com.google.android.gms.ads.doubleclick.PublisherAdView: a
// DFP banner. Loading puts a plain placeholder ad of the banner's size in the view and tells the
// listener; offline the load fails with a network error.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mDestroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (mAdUnitId == null || mAdSizes == null || mAdSizes.length == 0) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final boolean offline = PublisherAdRequest.isOffline(getContext());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (offline) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad " + mAdUnitId);
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(placeholder, new LayoutParams((int) (mAdSizes[0].getWidth() * density),
                        (int) (mAdSizes[0].getHeight() * density), Gravity.CENTER));
                mAdListener.onAdLoaded();
            }
        });
    }

    /**
     * Empty in this stub, whereas in the Mobile Ads SDK pause() halts the banner's extra
     * processing, such as refreshing, while the view is paused.
     */
    public void pause() {
    }

    /**
     * Empty in this stub, whereas in the Mobile Ads SDK resume() restarts what an earlier pause()
     * halted.
     */
    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
