/*
 * Shows the Google Play services error dialog when the services are unavailable and the error is
 * one this code treats as fixable. A one-shot flag records whether the user was already prompted.
 * Its key includes a version number read from resources, so the prompt can return once for each
 * new version. The flag is set only when the user cancels the dialog.
 */
package com.calvezo.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvezo.app.R;
import com.calvezo.oneshot.OneShotExecutor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GooglePlayServices {

    private static final String USER_NOTIFIED_ONE_SHOT_KEY = "GooglePlayServicesCheck";
    /**
     * Null until hasGooglePlay first runs; after that it holds that answer for the rest of the
     * process.
     */
    private static Boolean sHasGooglePlay;

    public static void showFixDialogIfUnavailable(final Activity activity) {
        Preconditions.checkNotNull(activity, "Specified activity may not be null!");
        // Returns before querying the services once the flag for the current key is set.
        if (!shouldNotify(activity)) {
            return;
        }
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (errorCode != ConnectionResult.SUCCESS && canFix(activity, errorCode)) {
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setUserNotified(activity);
                }
            };
            // Request code 0. The cancel listener marks the user as notified, so accepting the fix
            // leaves the flag unset and the dialog can appear again on a later call.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0, cancelListener);
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Adds a Cancel button only to AlertDialogs. The button calls cancel(), which
                // fires the dialog's cancel listener, so it also sets the flag.
                if (dialog instanceof AlertDialog) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    String cancel = activity.getString(android.R.string.cancel);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, listener);
                }
                dialog.show();
            }
        }
    }

    private static void setUserNotified(Context context) {
        OneShotExecutor oneShot = new OneShotExecutor(context);
        oneShot.setHasShot(null, getKey(context), true);
    }

    private static boolean shouldNotify(Context context) {
        OneShotExecutor oneShot = new OneShotExecutor(context);
        return !oneShot.hasShot(null, getKey(context));
    }

    private static String getKey(Context context) {
        return USER_NOTIFIED_ONE_SHOT_KEY + context.getResources().getInteger(R.integer.google_play_services_version);
    }

    /**
     * A missing service counts as fixable only if a Play Store package is installed. An invalid
     * service never counts as fixable. Any other error code counts as fixable.
     */
    private static boolean canFix(Context context, int errorCode) {
        boolean result = true;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                result = hasGooglePlay(context);
                break;
            case ConnectionResult.SERVICE_INVALID:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean hasGooglePlay(final Context context) {
        if (sHasGooglePlay == null) {
            final PackageManager packageManager = context.getPackageManager();
            final Set<String> playStorePackages = new HashSet<>();
            playStorePackages.add("com.google.market");
            playStorePackages.add("com.android.vending");

            // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data,
            // so such a store still counts as present.
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo packageInfo : packages) {
                if (playStorePackages.contains(packageInfo.packageName)) {
                    sHasGooglePlay = true;
                    return true;
                }
            }
            sHasGooglePlay = false;
        }
        return sHasGooglePlay;
    }
}
