/*
 * Builds Google Publisher banners: it sizes and configures a PublisherAdView from the config,
 * prepares one ad request, and wraps both in a DfpBannerViewAdapter, which loads the ad later.
 */
package com.calvezo.ads.banner.inline.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calvezo.ads.banner.inline.config.InlineBannerConfig;
import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.CustomVarsUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DfpBannerFactory extends BannerFactory {

    public DfpBannerFactory(@NonNull Context context) {
        super(context);
    }

    @Override
    public BannerView createBannerView(InlineBannerConfig config, CustomVars customVarsTemplate) {
        PublisherAdView adView = new PublisherAdView(mContext);
        // Layout params are in pixels after dp conversion, while the AdSize below takes the
        // config's raw dp values.
        adView.setLayoutParams(getLayoutParams(config));
        adView.setAdUnitId(config.getAdUnit());
        adView.setAdSizes(new AdSize(config.getWidth(), config.getHeight()));

        // One COPPA flag drives both child-directed tagging and the designed-for-families flag, so
        // the two always match.
        boolean coppaCompliant = config.isCoppaCompliant();

        // Custom variables, resolved from the config and the template, reach AdMob as network
        // extras.
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .tagForChildDirectedTreatment(coppaCompliant)
                .setIsDesignedForFamilies(coppaCompliant)
                .addNetworkExtrasBundle(AdMobAdapter.class,
                            CustomVarsUtils.transformCustomVars(config, customVarsTemplate));

        return new DfpBannerViewAdapter(mContext, adView, builder.build());
    }
}
