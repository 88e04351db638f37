package com.calvezo.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calvezo.app.ad.manager.FullscreenBannerAdsManager;
import com.calvezo.util.Log;

/**
 * Watches every activity of the process. Each time a screen comes to the front it is reported to
 * FullscreenBannerAdsManager, which counts only moves between the main, on-demand, premium and TV
 * guide screens.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = Log.makeLogTag(ActivityLifecycleObserver.class);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "Created: " + activity.getClass().getSimpleName());
    }

    /**
     * Started, not resumed: a dialog-like screen on top (only pausing the one below) is not a move
     * between screens.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        FullscreenBannerAdsManager.getInstance().processTransition(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "Destroyed: " + activity.getClass().getSimpleName());
    }
}
