package com.calvezo.util;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers a media button receiver component with the audio manager, through the older
 * component-based calls that every supported platform version has.
 */
public final class MediaButtonHelper {

    private MediaButtonHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    @SuppressWarnings("deprecation")
    public static void unregisterMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
