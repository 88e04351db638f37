/*
 * Ties a lazily built RoboSpice SpiceManager to the fragment's start and stop, and logs a page
 * view on each resume. The service class must be set through setSpiceService before the manager is
 * first needed; without it, start and stop only log, while executeSpiceRequest fails.
 */
package com.calvezo.app.fragment;

import android.support.v4.app.Fragment;

import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public abstract class RoboFragment extends Fragment {

    private static final String TAG = Log.makeLogTag(RoboFragment.class);

    private SpiceManager mSpiceManager;

    private Class<? extends SpiceService> mSpiceServiceClass;

    @Override
    public void onStart() {
        super.onStart();
        startSpiceManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        stopSpiceManager();
        super.onStop();
    }

    /**
     * Only the first class is kept; later calls log a warning and change nothing.
     */
    public void setSpiceService(Class<? extends SpiceService> spiceServiceClass) {
        if (mSpiceServiceClass == null) {
            mSpiceServiceClass = spiceServiceClass;
        } else {
            Log.w(TAG, "Spice service class already assigned: " + mSpiceServiceClass);
        }
    }

    private SpiceManager getSpiceManager() {
        if (mSpiceManager == null) {
            // Throws IllegalArgumentException when no service class is set, which the start and
            // stop helpers catch.
            Preconditions.checkArgument(mSpiceServiceClass != null, "You need set SpiceService class, before usage SpiceManager.");
            mSpiceManager = new SpiceManager(mSpiceServiceClass);
        }
        return mSpiceManager;
    }

    private void startSpiceManager() {
        try {
            SpiceManager sm = getSpiceManager();
            if (!sm.isStarted()) {
                sm.start(getActivity());
            }
        } catch (IllegalArgumentException iae) {
            Log.v(TAG, "Cannot start SpiceManager, you need set SpiceService class.");
        }
    }

    private void stopSpiceManager() {
        try {
            SpiceManager sm = getSpiceManager();
            if (sm.isStarted()) {
                // Asks the manager to stop; the same instance is kept and started again in the
                // next onStart.
                sm.shouldStop();
            }
        } catch (IllegalArgumentException iae) {
            Log.v(TAG, "Cannot stop SpiceManager, you need set SpiceService class.");
        }
    }

    /**
     * getSpiceManager runs first so a missing service class reaches the caller instead of being
     * swallowed by startSpiceManager; starting here also covers requests made before onStart.
     */
    protected <T> void executeSpiceRequest(CachedSpiceRequest<T> request, RequestListener<T> listener) {
        SpiceManager sm = getSpiceManager();
        startSpiceManager();
        sm.execute(request, listener);
    }
}
