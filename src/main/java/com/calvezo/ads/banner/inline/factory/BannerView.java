/*
 * Frame wrapper around an ad view that starts hidden; subclasses connect platform callbacks to an
 * AdLoadListener and expose the lifecycle calls.
 */
package com.calvezo.ads.banner.inline.factory;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BannerView extends FrameLayout {

    interface AdLoadListener {
        void onAdLoaded(View view);
    }

    BannerView(Context context, View adView) {
        super(context);
        // Stays hidden until a load succeeds, so an empty slot takes no space; the show-on-load
        // listener later sets it to VISIBLE.
        adView.setVisibility(View.GONE);
        addView(adView);
    }

    public abstract void destroy();
    public abstract void loadAd();
    public abstract void pause();
    public abstract void resume();

    protected abstract void setAdLoadListener(AdLoadListener listener);

    protected AdLoadListener getShowOnLoadListener() {
        return new AdLoadListener() {
            @Override
            public void onAdLoaded(View view) {
                view.setVisibility(VISIBLE);
            }
        };
    }
}
