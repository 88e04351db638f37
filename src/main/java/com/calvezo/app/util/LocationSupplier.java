/*
 * Keeps one process-wide latest device location, skipping mock locations, and passes it to a
 * single listener. startLocationUpdater asks for the fine-location permission if it is missing.
 * Once the permission is granted, either already or through a PermissionRequestEvent on the
 * EventBus, requestLocation seeds the location from an enabled provider's last known fix. It then
 * registers for low-power updates on the main looper. Each location goes through notifyIfNeeded,
 * which hands it to the listener only when it is far enough from the last location the listener
 * accepted.
 */
package com.calvezo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.permissions.PermissionRequestEvent;
import com.calvezo.app.permissions.PermissionsUtils;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_MOCK_LOCATION;

public class LocationSupplier {

    /**
     * Hints to the location manager: at most one update per 30 minutes and per 10 km of movement.
     */
    private static final long MANAGER_MIN_TIME_MILLIS = TimeUnit.MINUTES.toMillis(30);
    private static final float MANAGER_MIN_DISTANCE_METERS = 10000f;
    /**
     * The listener is told only about moves of at least 50 km from the last location it accepted.
     */
    private static final float NOTIFICATION_MIN_DISTANCE_METERS = 50000f;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile LocationSupplier sInstance;

    @Nullable
    private Location mCurrentLocation;
    @Nullable
    private Location mLastNotifiedLocation;

    @Nullable
    private LocationListener mListener;

    private LocationManager mLocationManager;
    /**
     * Set only after updates were registered successfully, so after a failed request
     * startLocationUpdater tries again.
     */
    private boolean mStarted;

    public static LocationSupplier getInstance() {
        if (sInstance == null) {
            synchronized (LocationSupplier.class) {
                if (sInstance == null) {
                    sInstance = new LocationSupplier();
                }
            }
        }
        return sInstance;
    }

    private LocationSupplier() {
        // This registration is never undone, so the singleton receives permission events for the
        // life of the process.
        EventBus.getDefault().register(this);
    }

    public boolean hasValidLocation() {
        Location location = getLocation();
        // A latitude or longitude of exactly 0.0 is treated as no location, the same as null.
        return location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
    }

    public Location getLocation() {
        return mCurrentLocation;
    }

    public void setListener(@Nullable LocationListener listener) {
        mListener = listener;
        // Delivers the current location at once if no location has been accepted yet, or if it is
        // at least 50 km from the last accepted one. An acceptance by an earlier listener also
        // counts.
        notifyIfNeeded();
    }

    public final Context getContext() {
        return CalveZoTV.getInstance().getApplicationContext();
    }

    public final void startLocationUpdater(final Activity activity) {
        if (mStarted) {
            return;
        }
        boolean permissionGranted = PermissionsUtils.isPermissionGranted(ACCESS_FINE_LOCATION);
        if (permissionGranted) {
            requestLocation();
        } else {
            // The result arrives later through onEventMainThread, not from this call.
            PermissionsUtils.requestPermission(activity, ACCESS_FINE_LOCATION);
        }
    }

    public void onEventMainThread(final PermissionRequestEvent event) {
        if (event.getPermission().equals(ACCESS_FINE_LOCATION) && event.isGranted()) {
            Log.d("ACCESS_FINE_LOCATION permission granted, requesting location...");
            requestLocation();
        }
    }

    private LocationManager getLocationManager() {
        if (mLocationManager != null) {
            return mLocationManager;
        }
        Context context = getContext();
        // Returns null when no application context is available, and callers must handle that.
        if (context == null) {
            return mLocationManager;
        }
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager;
    }

    private void requestLocation() {
        mCurrentLocation = getLastLocation();
        // The cached start position is passed on to the listener like any other location it has
        // not yet been given.
        notifyIfNeeded();
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        try {
            // A null manager or a SecurityException ends in the catch below, which leaves mStarted
            // false.
            getLocationManager().requestLocationUpdates(
                    MANAGER_MIN_TIME_MILLIS,
                    MANAGER_MIN_DISTANCE_METERS,
                    criteria,
                    new InnerLocationListener(),
                    Looper.getMainLooper());
            mStarted = true;
        } catch (Exception e) {
            Log.d("Cant request location updates: " + e.getMessage());
        }
    }

    private Location getLastLocation() {
        LocationManager manager = getLocationManager();
        if (manager != null) {
            // Only enabled providers are read, in the order the manager returns them. The first
            // non-mock last known fix wins, even if another provider's fix is newer.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                if (!TextUtils.isEmpty(provider)) {
                    Location location = null;
                    try {
                        location = manager.getLastKnownLocation(provider);
                    }
                    catch (SecurityException e) {
                        Log.d("Cant get last location: " + e.getMessage());
                    }
                    if (location != null && !isMock(location)) {
                        return location;
                    }
                }
            }
        }
        return null;
    }

    private void onReceiveLocation(final Location location) {
        if (!isMock(location)) {
            Log.d("Location changed: [lat = " + location.getLatitude() + ", long = " + location.getLongitude() + "]");
            mCurrentLocation = location;
            notifyIfNeeded();
        }
    }

    private void notifyIfNeeded() {
        if (mListener != null && isNewLocation(mCurrentLocation, mLastNotifiedLocation)) {
            // When the listener rejects a location, the last accepted one stays, so the next
            // location is still measured against it.
            boolean handled = mListener.onLocationUpdate(mCurrentLocation);
            if (handled) {
                // only if location handled by listener
                mLastNotifiedLocation = mCurrentLocation;
            }
        }
    }

    private static boolean isNewLocation(Location newLocation, Location oldLocation) {
        if (newLocation == null) return false;
        // Example: if the new fix is 30 km from the last accepted one, nothing is sent; at 60 km
        // the listener is called.
        return oldLocation == null || newLocation.distanceTo(oldLocation) >= NOTIFICATION_MIN_DISTANCE_METERS;
    }

    private boolean isMock(Location location) {
        // From API 18 the location's own mock flag decides. On earlier versions, every location
        // counts as mock while the mock-location setting is on or another app requests
        // ACCESS_MOCK_LOCATION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return location.isFromMockProvider();
        } else {
            return isMockSettingsON(getContext()) || areThereMockPermissionApps(getContext());
        }
    }

    private boolean isMockSettingsON(Context context) {
        return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    private boolean  areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        // Scans every installed application with one package lookup each. On older devices this
        // runs for every location received.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (String requestedPermission : requestedPermissions) {
                        // The app's own package is excluded, so declaring this permission itself
                        // does not mark locations as mock.
                        if (requestedPermission.equals(ACCESS_MOCK_LOCATION) && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(e.getMessage());
            }
        }

        if (count > 0)
            return true;
        return false;
    }

    private class InnerLocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(final Location location) {
            onReceiveLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public interface LocationListener {
        /**
         *
         * @param location - received location.
         * @return - true - if location was correct and handled, otherwise false.
         */
        boolean onLocationUpdate(Location location);
    }
}
