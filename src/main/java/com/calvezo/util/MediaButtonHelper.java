package com.calvezo.util;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers media button receivers with the audio manager where the platform offers it; a
 * platform without it only logs a warning.
 */
public final class MediaButtonHelper {

    private static final String TAG = Log.makeLogTag(MediaButtonHelper.class);

    private MediaButtonHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        try {
            audioManager.registerMediaButtonEventReceiver(receiver);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot register media button receiver", e);
        }
    }

    @SuppressWarnings("deprecation")
    public static void unregisterMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        try {
            audioManager.unregisterMediaButtonEventReceiver(receiver);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot unregister media button receiver", e);
        }
    }
}
