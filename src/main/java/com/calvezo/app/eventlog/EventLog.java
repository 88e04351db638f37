/*
 * Gathers device and session details into an analytics event and hands it to EventLogService for
 * upload. sendEvent looks up the event's request path in the API's EventLogConfig and returns
 * without sending when the config, the path or the base URI is missing. Otherwise it adds device
 * model, app version, OS version, user id and network type to the caller's map, wraps map and path
 * in an EventLogModel and starts the service with it. The private helpers each read one value from
 * the platform or the API singleton.
 */
package com.calvezo.app.eventlog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvezo.app.api.API;
import com.calvezo.app.eventlog.EventLogModel.EventParam;

import java.util.Map;

/**
 * Event log helper
 */
public final class EventLog {

    private EventLog() {
        // Cannot be instantiated
    }

    public static void sendEvent(Context context, String eventName,
                                 @NonNull Map<EventParam, String> eventParams) {
        EventLogConfig eventLogApi = API.getInstance().getEventLogConfig();

        if (eventLogApi == null) {
            return;
        }

        String path = eventLogApi.getPath(eventName);
        if (path == null || TextUtils.isEmpty(eventLogApi.getUri())) {
            return;
        }

        // The caller's map is changed in place, so it must be mutable; these entries overwrite any
        // values it already holds under the same keys.
        eventParams.put(EventParam.DEVICE_MODEL, getDeviceModel());
        eventParams.put(EventParam.APP_VERSION, getAppVersion(context));
        eventParams.put(EventParam.OS_VERSION, getAndroidVersion());
        // Ids of zero or below leave USER_ID out, including the -1 that getUserId returns when a
        // NullPointerException is raised while reading the user.
        if (getUserId() > 0) {
            eventParams.put(EventParam.USER_ID, Integer.toString(getUserId()));
        }
        // Stores null when no network is active.
        eventParams.put(EventParam.NETWORK_TYPE, getNetworkType(context));

        final Intent intent = new Intent(context, EventLogService.class);
        EventLogModel model = new EventLogModel(path, eventParams);
        intent.putExtra(EventLogService.ARG_EVENT, model);
        context.startService(intent);
    }

    private static int getUserId() {
        int userId = -1;
        try {
            userId = API.getInstance().getUser().getId();
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
        return userId;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null ? activeNetwork.getTypeName() : null;
    }

    private static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "Foo" with model "Foo X1" gives "Foo X1", while
        // model "X1" gives "Foo_X1".
        return model.startsWith(manufacturer) ? model : manufacturer + "_" + model;
    }

    private static String getAppVersion(Context context) {
        // Returned unchanged when the package manager cannot find this app's own package.
        String appVersionName = "Unknown";
        try {
            appVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exc) {
            exc.printStackTrace();
        }

        return appVersionName;
    }
    private static String getAndroidVersion() {
        // For example, release "10" at SDK level 29 gives "10 SDK29".
        return Build.VERSION.RELEASE + " SDK" + Build.VERSION.SDK_INT;
    }
}
