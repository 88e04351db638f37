/*
 * A static helper the card form's fields call on a failed validation; it vibrates only when the
 * permission is granted and a vibrator service exists.
 */
package com.braintreepayments.cardform.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

public final class VibrationHelper {

    private VibrationHelper() {
    }

    /**
     * Vibrates for the given time, or does nothing when the app lacks the VIBRATE permission.
     */
    public static void vibrate(Context context, int milliseconds) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A null service is skipped rather than used.
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        }
    }
}
