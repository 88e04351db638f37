/*
 * Sets up the host side of a run and launches the main screen for the activity tests. hostReady
 * starts the shared backend, marks external storage as mounted with write permission granted,
 * registers the two RoboSpice API services so that the app's bindService calls reach real
 * instances, and turns Wi-Fi on. startMain must follow it: it builds MainActivity and returns only
 * once the activity has left its loading screen.
 */
package com.calvezo.app.activity;

import static com.calvezo.app.HostLoop.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.calvezo.app.HostLoop;
import com.calvezo.app.api.service.RecordingsApiService;
import com.calvezo.app.api.service.TvGuideApiService;
import com.calvezo.backend.BackendServer;

import java.util.Arrays;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a run (backend, Wi-Fi, mounted storage and its permission, the RoboSpice services bound) and waits for
 * the app's background work.
 */
final class RunningApp {

    /**
     * Holds only static helpers.
     */
    private RunningApp() {
    }

    static void hostReady() throws Exception {
        try {
            BackendServer.shared();
        } catch (java.net.BindException e) {
            // another run on this machine serves the same stand-in there
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each service is created by Robolectric, and its binder is registered under its component
        // name, so a bind from the app connects to that instance.
        for (Class<? extends Service> spice : Arrays.asList(TvGuideApiService.class, RecordingsApiService.class)) {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, spice),
                    Robolectric.setupService(spice).onBind(null));
        }
        HostLoop.setWifi(true);
    }

    /** The launcher screen with its channel list loaded. */
    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> !main.isLoadingScreen());
        return main;
    }

    /**
     * Consumes the next intent the activity started; a second call returns a later one or null.
     */
    static Intent startedIntent(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
