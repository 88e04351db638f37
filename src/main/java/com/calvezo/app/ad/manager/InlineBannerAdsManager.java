/*
 * Keeps inline banner ads in a screen's holder views in step with the user's subscription status.
 * The owner calls onCreate and onDestroy from its lifecycle, and in between, config and
 * authorization events re-run manageBanners. manageBanners builds one banner per mapped type for
 * non-subscribers and tears them all down for subscribers. Each banner comes from a DFP factory,
 * is placed in the holder found through the resource id mapped to its type, and is tracked in
 * mBanners for visibility changes and teardown.
 */
package com.calvezo.app.ad.manager;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calvezo.ads.banner.inline.config.InlineBannerConfig;
import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.ads.banner.inline.factory.BannerFactory;
import com.calvezo.ads.banner.inline.factory.BannerView;
import com.calvezo.ads.banner.inline.factory.DfpBannerFactory;
import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.app.GenericCustomVarsProvider;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.ad.AdsConfigManager;
import com.calvezo.app.event.AdsConfigReceivedEvent;
import com.calvezo.app.event.AdsConfigReceivedEventListener;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class InlineBannerAdsManager implements AdsConfigReceivedEventListener, ApiEventListener.AuthorizationChanged {
    private static final String TAG = Log.makeLogTag(InlineBannerAdsManager.class);

    private final View mRootView;
    private BannerFactory mBannerFactory;
    private List<BannerView> mBanners = new ArrayList<>();
    /**
     * Its key set decides which banner types are requested; a missing or negative id means the
     * type has no holder on this screen.
     */
    private final Map<InlineBannerType, Integer> mBannerTypeResIdMap;

    public InlineBannerAdsManager(@NonNull Context context,
                                  @NonNull View rootView, @NonNull Map<InlineBannerType, Integer> bannerTypeResIdMap) {
        mRootView = Preconditions.checkNotNull(rootView);
        mBannerTypeResIdMap = Preconditions.checkNotNull(bannerTypeResIdMap);
        mBannerFactory = new DfpBannerFactory(context);
    }

    public void onCreate() {
        // The check keeps a repeated onCreate from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        manageBanners();
    }

    // EventHandlers
    @MainThread
    @Override
    public void onEventMainThread(AdsConfigReceivedEvent event) {
        manageBanners();
    }

    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        manageBanners();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // After unregistering, existing banners are torn down whatever the subscription state.
        destroyBanners();
    }

    // Public methods

    public void setBannersVisible(boolean visible) {
        for (BannerView bannerView : mBanners) {
            setBannerVisible(bannerView, visible);
        }
    }


    // Lifecycle logic
    private void manageBanners() {
        boolean bannersRequired = !API.getInstance().isSubscriber();
        // An empty list counts as uninitialized, so if no type produced a banner the next event
        // tries again.
        boolean bannersInitialized = !mBanners.isEmpty();

        // Nothing happens when the state already matches, so existing banners are not rebuilt when
        // a new config arrives.
        if (bannersRequired && !bannersInitialized) {
            initBanners();
        } else if (!bannersRequired && bannersInitialized) {
            destroyBanners();
        }
    }

    // Implementation

    private void initBanners() {
        Log.d(TAG, "Init banners");
        Collection<InlineBannerType> types = mBannerTypeResIdMap.keySet();
        for (InlineBannerType type : types) {
            InlineBannerConfig config = AdsConfigManager.getInstance().getInlineBannerAdsConfig(type);
            initBanner(config);
        }
    }

    private void initBanner(InlineBannerConfig inlineBannerConfig) {
        if (inlineBannerConfig != null) {
            ViewGroup bannerHolderView = getBannerHolder(inlineBannerConfig);
            if (bannerHolderView == null) {
                Log.d(TAG, "No bannerHolderView id for this banner type!");

            } else {
                CustomVars customVars = GenericCustomVarsProvider.getInstance().getCustomVars();
                BannerView bannerView = mBannerFactory.createBannerView(inlineBannerConfig, customVars);
                // Clearing the holder first leaves the new banner as its only child.
                bannerHolderView.removeAllViews();
                bannerHolderView.addView(bannerView);
                bannerView.loadAd();
                // Only banners that found a holder are tracked, so setBannersVisible and
                // destroyBanners never touch the others.
                mBanners.add(bannerView);
            }
        }

    }

    private ViewGroup getBannerHolder(InlineBannerConfig inlineBannerConfig) {
        Integer holderResId = mBannerTypeResIdMap.get(inlineBannerConfig.getType());
        // An id of -1 fails the check. An id absent from the layout yields null, and a found view
        // that is not a ViewGroup would throw on the cast.
        return holderResId != null && holderResId > -1 ?
                (ViewGroup) mRootView.findViewById(holderResId) :
                null;
    }

    private void setBannerVisible(BannerView bannerView, boolean visible) {
        if (bannerView != null) {
            bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void destroyBanners() {
        Log.d(TAG, "Destroy banners");
        for (BannerView banner : mBanners) {
            destroyBanner(banner);
        }
        // A new list replaces the old one, so the emptiness check in manageBanners sees the
        // banners as uninitialized again.
        mBanners = new ArrayList<>();
    }

    private void destroyBanner(BannerView banner) {
        Log.d(TAG, "Try to destroy banner: " + banner);
        banner.destroy();
        ViewParent view = banner.getParent();
        // The "Banner destroyed!" log runs only when the banner had no ViewGroup parent; a
        // detached banner is still destroyed the same way.
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).removeView(banner);
        } else {
            Log.d(TAG, "Banner destroyed!");
        }
    }
}
