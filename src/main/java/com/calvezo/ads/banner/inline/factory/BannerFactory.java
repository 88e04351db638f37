/*
 * Base for factories that turn an inline banner config and a custom-variable template into a
 * BannerView; subclasses build the platform ad view and size it with getLayoutParams from the
 * config's dp dimensions.
 */
package com.calvezo.ads.banner.inline.factory;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.calvezo.ads.banner.inline.config.InlineBannerConfig;
import com.calvezo.ads.customvars.CustomVars;
import com.google.common.base.Preconditions;

public abstract class BannerFactory {
    protected final Context mContext;

    public BannerFactory(@NonNull Context context) {
        mContext = Preconditions.checkNotNull(context);
    }

    public abstract BannerView createBannerView(InlineBannerConfig config, CustomVars customVarsTemplate);

    protected ViewGroup.LayoutParams getLayoutParams(InlineBannerConfig config) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int width = config.getWidth();
        int height = config.getHeight();
        // Only positive sizes are converted from dp to pixels, e.g. 320 dp at density 2.0 gives
        // 640 px; zero or negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass
        // through unchanged.
        if (width > 0) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics);
        }
        if (height > 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
