/*
 * Finds DRM engine support by asking Android's DrmManagerClient once for its engine names and
 * keeping that list in a static field for the life of the process. hasNativeWidevineSupport looks
 * for the Widevine engine name in that list. It also returns false on branded set-top boxes, as
 * reported by AndroidUtils.
 */
package com.calvezo.player.util;

import android.content.Context;
import android.drm.DrmManagerClient;
import android.os.Build;

import com.calvezo.util.AndroidUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class DrmUtils {

    private static final String WIDEVINE_DRM_ENGINE = "Widevine DRM plug-in";

    private static List<String> sAvailableDrmEngines;

    public static boolean hasNativeWidevineSupport(Context context) {
        return getBuiltInDrmEngines(context).contains(WIDEVINE_DRM_ENGINE) && !AndroidUtils.isCalvezoBrandedStb();
    }

    public static List<String> getBuiltInDrmEngines(Context context) {
        Preconditions.checkNotNull(context);
        // The list is loaded once, using the first caller's context; every later call returns the
        // same cached list.
        if (sAvailableDrmEngines == null) {
            final DrmManagerClient drmManagerClient = new DrmManagerClient(context);
            sAvailableDrmEngines =  Lists.newArrayList(drmManagerClient.getAvailableDrmEngines());
            // release() exists only from API 16 onward, so on older devices the client is not
            // released.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drmManagerClient.release();
            }
        }
        return sAvailableDrmEngines;
    }
}
