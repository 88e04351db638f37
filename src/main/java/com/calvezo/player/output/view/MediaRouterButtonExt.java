/*
 * Cast route button that uses the orientation-tolerant dialog factory and can own an output device
 * tracker driven by a caller's callback.
 */
package com.calvezo.player.output.view;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

import com.calvezo.player.R;
import com.calvezo.player.output.OutputDeviceTracker;

/**
 *  Extended MediaRouterButton that sets orientation aware dialog factory
 */
public class MediaRouterButtonExt extends MediaRouteButton {

    /**
     * Null until setupDeviceTracker first gets a callback.
     */
    private OutputDeviceTracker mOutputDeviceTracker;

    public MediaRouterButtonExt(Context context) {
        this(context, null);
        init();
    }

    public MediaRouterButtonExt(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
        init();
    }

    public MediaRouterButtonExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Routes chooser and controller dialogs through fragments that ignore configuration
        // changes.
        setDialogFactory(MediaRouteDialogFactoryExt.getDefault());
    }

    /**
     * The tracker is built on the first non-null callback. A later non-null call only attaches it
     * again and keeps the first callback, and null detaches it.
     */
    public void setupDeviceTracker(OutputDeviceTracker.DeviceTrackingCallback callback) {
        if (mOutputDeviceTracker == null) {
            if (callback == null) {
                //tracker isn't initialized, no point in passing null as callback
                return;
            }
            mOutputDeviceTracker = new OutputDeviceTracker(callback);
        }
        if (callback != null) {
            mOutputDeviceTracker.attach();
        } else {
            mOutputDeviceTracker.detach();
        }
    }

}
