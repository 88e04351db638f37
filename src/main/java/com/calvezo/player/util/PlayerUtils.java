/*
 * Static helpers for the player: asking the stock music app to pause, classifying a screen as low,
 * and formatting a millisecond duration as a clock string.
 */
package com.calvezo.player.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.calvezo.util.Log;

import java.util.Locale;

public abstract class PlayerUtils {
    private static final String TAG = Log.makeLogTag(PlayerUtils.class);

    public static void pauseMusicPlayer(Context context) {
        if (context == null) {
            Log.w(TAG, "Cannot pause music player, context is null!");
            return;
        }

        // Sends the stock music service command intent with command "pause". sendBroadcast does
        // not report back, so nothing here knows whether any player received it.
        final Intent musicControl = new Intent("com.android.music.musicservicecommand");
        musicControl.putExtra("command", "pause");
        context.sendBroadcast(musicControl);
    }

    /**
     * Returns true for small or normal screen-size buckets, or for larger screens at low or medium
     * density. A null context gives false.
     */
    public static boolean isLowScreen(Context context) {
        boolean result = false;
        if (context != null) {
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                result = true;
            } else {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String toTime(long duration) {
        int millis = (int) duration;
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds and formats as 1:02:05,
        // while 65,000 ms has no hours and formats as 01:05.
        int seconds = (millis / 1000) % 60;
        int minutes = ((millis / 1000) / 60) % 60;
        int hours = (millis / 1000) / 3600;
        return hours > 0
                ? String.format(Locale.US,"%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US,"%02d:%02d", minutes, seconds);
    }
}
