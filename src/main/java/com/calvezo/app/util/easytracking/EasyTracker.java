/*
 * A single tracker that logs session, page and event hits while the current API session allows
 * tracking. A count of started activities turns the first start into a session start and the last
 * matching stop into a session end. Every public call checks isEnabled on its own.
 */
package com.calvezo.app.util.easytracking;

import android.app.Activity;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

/**
 * Process-wide tracker of screens and events. It tracks only while the session enables Google
 * tracking (API.isGoogleTrackerEnabled, which needs a tracker key); there is no analytics
 * service here, so each hit is recorded to the log under the tracker key.
 */
public final class EasyTracker {
    private static final String TAG = Log.makeLogTag(EasyTracker.class);
    private static final EasyTracker sInstance = new EasyTracker();

    /**
     * Changes only while tracking is enabled. Starts and stops made while it is off are not
     * counted.
     */
    private int mActivitiesActive;

    private EasyTracker() {
    }

    public static EasyTracker getTracker() {
        return sInstance;
    }

    /**
     * Counts started screens: the first one starts a tracking session.
     */
    public void trackActivityStart(Activity activity) {
        if (isEnabled()) {
            // The post-increment compares the old value, so only a start from zero opens a
            // session.
            if (mActivitiesActive++ == 0) {
                hit("session start");
            }
            trackPageView(activity.getClass().getSimpleName());
        }
    }

    /**
     * The session ends when the last started screen stops.
     */
    public void trackActivityStop(Activity activity) {
        // The check against zero keeps the count from going negative when a stop has no counted
        // start, for example after tracking was switched on in between.
        if (isEnabled() && mActivitiesActive > 0 && --mActivitiesActive == 0) {
            hit("session end");
        }
    }

    public void trackPageView(String page) {
        if (isEnabled()) {
            hit("page " + page);
        }
    }

    public void trackEvent(String category, String action, String label, int value) {
        if (isEnabled()) {
            hit("event " + category + "/" + action + "/" + label + "/" + value);
        }
    }

    private boolean isEnabled() {
        // isAvailable is checked first, so getInstance is only called when an API instance is
        // available.
        return API.isAvailable() && API.getInstance().isGoogleTrackerEnabled();
    }

    private void hit(String what) {
        Log.i(TAG, API.getInstance().getSetting().getGoogleTrackerKey() + ": " + what);
    }
}
