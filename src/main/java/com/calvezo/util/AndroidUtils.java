/*
 * Static helpers that answer questions about the running device and hand off simple platform
 * actions: screen class, display size, orientation, navigation bar size, lock screen, touch
 * support, auto-rotate and opening a link. Most methods read system services or the resource
 * configuration from the supplied Context and guard against a null Context by returning a neutral
 * value. The device type is worked out once and kept in a static field, so every later call to
 * getDeviceType, isMobileDevice, isTabletDevice and getNavBarHeight reuses the first answer.
 * Build-based flags are fixed when the class loads.
 */
package com.calvezo.util;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

public abstract class AndroidUtils {
    private static final String TAG = Log.makeLogTag(AndroidUtils.class);
    private static final boolean USE_GOOGLETV_AS_TABLET = true;
    /**
     * Worked out once when the class loads, by a case-insensitive full match of the model string
     * against this pattern; isCalvezoBrandedStb only returns it.
     */
    private static final boolean sIsStbBuild = Build.MODEL.matches("(?i)eztv(\\S*)-filmon");

    public enum DeviceType {
        MOBILE, TABLET, GOOGLETV
    }

    /**
     * Filled lazily by getDeviceType and never reset, so the Context passed on the first call
     * decides the type for the life of the process.
     */
    private static DeviceType sDeviceType = null;

    /**
     * True when the os.name property, which defaults to Linux when unset, equals qnx ignoring
     * case, or when the product string matches; no Context is needed.
     */
    public static boolean isBlackberry() {
        if (System.getProperty("os.name", "Linux").equalsIgnoreCase("qnx")
            || Build.PRODUCT.equalsIgnoreCase("blackberry")) {
            return true;
        }
        return false;
    }

    /**
     * Any product name other than exactly sdk counts as a real device.
     */
    public static boolean isDevice() {
        return !Build.PRODUCT.equals("sdk");
    }

    public static boolean isMobileDevice(final Context context) {
        return (getDeviceType(context) == DeviceType.MOBILE);
    }

    public static boolean isTabletDevice(final Context context) {
        return getDeviceType(context) == DeviceType.TABLET;
    }

    /**
     * Not synchronized; two threads racing on the first call may both compute the type, but each
     * computes it from the same configuration.
     */
    public static DeviceType getDeviceType(final Context context) {
        if (sDeviceType == null) {
            sDeviceType = getDeviceTypeByScreenSize(context);
        }
        return sDeviceType;
    }

    /**
     * Order matters: a null Context gives MOBILE, the TV feature flag gives TABLET, and only then
     * is the screen size class read.
     */
    private static DeviceType getDeviceTypeByScreenSize(final Context context) {
        DeviceType deviceType;
        if (context == null) {
            Log.w(TAG, "Context is null, cant recognize device type.");
            deviceType = DeviceType.MOBILE;
        } else if (USE_GOOGLETV_AS_TABLET && isGoogleTv(context)) {
            deviceType = DeviceType.TABLET;
        } else {
            // The mask isolates the size class from the other screenLayout bits; for example LARGE
            // or XLARGE gives TABLET, while SMALL, NORMAL or UNDEFINED gives MOBILE.
            final int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                deviceType = DeviceType.TABLET;
            } else {
                deviceType = DeviceType.MOBILE;
            }
        }
        return deviceType;
    }

    private static boolean isGoogleTv(final Context context) {
        if (context != null) {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                if (packageManager.hasSystemFeature("com.google.android.tv")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a point of 0 by 0 when the Context or default display is null, so callers should
     * treat zero as unknown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getDisplaySize(final Context context) {
        Point size = new Point();
        if (context != null) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            if (display != null) {
                // Display.getSize exists only from this API level, so older releases fall back to
                // the separate width and height getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    display.getSize(size);
                } else {
                    size.x = display.getWidth();
                    size.y = display.getHeight();
                }
            }
        }
        return size;
    }

    /**
     * A missing setting reads as 0, so the method reports false rather than throwing.
     */
    public static boolean isDisplayAutoRotateEnabled(final ContentResolver contentResolver) {
        // check auto rotate enabled on current device
        return (Settings.System.getInt(contentResolver,
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }

    /**
     * True only while the keyguard is restricting input; a null Context or missing service gives
     * false.
     */
    public static boolean isLockScreenPresented(final Context context) {
        if (context != null) {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                return true;
            }
        }
        return false;
    }

    public static String getOsName() {
        return System.getProperty("os.name", "Linux");
    }

    /**
     * Null Context gives false; otherwise defers to the touchscreen system feature flag.
     */
    public static boolean hasTouchScreen(final Context context) {
       return (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN));
    }

    /**
     * Returns false for a null Context or empty link, and also when no installed activity can
     * handle the view intent, so startActivity is never called without a handler.
     */
    public static boolean openLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }

        boolean result = false;
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        if (openLinkIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(openLinkIntent);
            result = true;
        }
        return result;
    }

    /**
     * Compare two objects for equality.
     *
     * @param left  First object
     * @param right Second object
     * @param nullsAreEqual If set to true, a null on either side makes the result true.
     *
     * @return true if objects are equal, if both are null, or if nullsAreEqual is true and either one is null
     */
    public static boolean ternaryEquals(Object left, Object right, boolean nullsAreEqual) {
        // With nullsAreEqual set, one null side is enough for true; for example
        // ternaryEquals(null, x, true) is true while ternaryEquals(null, x, false) is false.
        if (nullsAreEqual) {
            if (left == null || right == null) {
                return true;
            }
        } else {
            if (left == null) {
                return (right == null);
            }
        }
        // Reached only with a non-null left value, so the call cannot fail on left; a null right
        // goes to left.equals.
        return left.equals(right);
    }

    /**
     * Looks up a framework dimension by name; the name depends on both the cached device type and
     * current orientation, and a lookup that returns id 0 leaves the result at 0.
     */
    public static int getNavBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        boolean portrait = isPortrait(context);
        int resourceId;
        if (isTabletDevice(context)) {
            resourceId = resources.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        } else {
            // Phones in landscape read the navigation bar width dimension instead of a landscape
            // height.
            resourceId = resources.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
        }
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * isPortrait and isLandscape both read the current configuration, so a square or undefined
     * orientation makes both return false.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isCalvezoBrandedStb() {
        return sIsStbBuild;
    }
}
