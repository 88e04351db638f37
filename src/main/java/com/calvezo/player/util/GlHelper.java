package com.calvezo.player.util;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

/**
 * OpenGL ES capability checks.
 */
public final class GlHelper {

    private GlHelper() {
    }

    /**
     * Returns the major OpenGL ES version the device reports, or 1 when it reports none.
     */
    public static int getVersionFromPackageManager(Context context) {
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        if (featureInfos != null) {
            for (FeatureInfo featureInfo : featureInfos) {
                // the GL ES version is the one feature without a name; its major version is
                // in the upper 16 bits
                if (featureInfo.name == null) {
                    return featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED
                            ? (featureInfo.reqGlEsVersion & 0xffff0000) >> 16 : 1;
                }
            }
        }
        return 1;
    }
}
