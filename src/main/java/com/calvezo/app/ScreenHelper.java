/*
 * Answers screen questions through static methods that use a Context stored by the constructor.
 * Whether the screen is large or xlarge is worked out once at construction, while orientation,
 * size class and display dimensions are read fresh on each call. Before any instance exists, the
 * methods return fixed fallbacks: null, "", 0 or false, and isLowScreenDevice returns true.
 */
package com.calvezo.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.WindowManager;

import com.calvezo.util.Log;

@SuppressWarnings({"deprecation", "unused"})
public class ScreenHelper {

    // Each constructor call overwrites this, so the most recent context is the one used.
    private static Context mContext = null;

    // A snapshot taken at construction; later configuration changes do not update it.
    private static boolean mIsLargeScreen = false;

    public ScreenHelper(Context context) {
        mContext = context;
        mIsLargeScreen = getScreenType();
    }

    // True only for a large or xlarge screen that is in landscape right now.
    public static boolean isBig() {
        return isLargeScreen() && isLandScape();
    }

    public static boolean isLargeScreen() {
        return mIsLargeScreen;
    }

    // Masks the size bits of screenLayout; an xlarge layout returns "xlarge", and any unknown
    // value returns "undefined".
    public static String getSizeName() {
        if (mContext == null) {
            return null;
        }
        int screenLayout = mContext.getResources().getConfiguration().screenLayout;
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    // Any exception while reading the configuration is logged and treated as not landscape.
    public static boolean isLandScape() {
        if (mContext != null) {
            try {
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                }
            } catch (Exception e) {
                Log.d("isLandScape: " + e.getMessage());
            }
        }
        return false;
    }

    // Returns true only for the LARGE and XLARGE size classes; small, normal, undefined or a
    // failed read all give false.
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean getScreenType() {
        if (mContext != null) {
            try {
                int size = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    return true;
                }
            } catch (Exception e) {
                Log.d("isLargeScreen: " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    // Formats the current orientation's dimensions as width "x" height, for example "1080x1920"
    // when held in portrait.
    public static String getScreenResolution() {
        if (mContext == null) {
            return "";
        }
        Display display = getDisplay(mContext);
        final int width = getDisplayWidth(display);
        final int height = getDisplayHeight(display);
        return Integer.toString(width) + "x" + Integer.toString(height);
    }

    // A device counts as low-screen unless both sides are above 320 px: 320x480 returns true,
    // 480x800 returns false, and no context also returns true.
    public static boolean isLowScreenDevice() {
        if (mContext != null) {
            Display display = getDisplay(mContext);
            final int width = getDisplayWidth(display);
            final int height = getDisplayHeight(display);
            if (width > 320 && height > 320) {
                return false;
            }
        }
        return true;
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    // A null display falls back to the default display; before API 13 the deprecated getWidth is
    // used, and later versions read size.x from getSize.
    public static int getDisplayWidth(@Nullable Display display) {
        if(display == null) {
            if(mContext == null) {
                return 0;
            }
            display = getDisplay(mContext);
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            return display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
    }

    // Mirrors getDisplayWidth, returning the y dimension instead.
    public static int getDisplayHeight(@Nullable Display display) {
        if(display == null) {
            if(mContext == null) {
                return 0;
            }
            display = getDisplay(mContext);
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            return display.getHeight();
        } else {
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }
    }
}
