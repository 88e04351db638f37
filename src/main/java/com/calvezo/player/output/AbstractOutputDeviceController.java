/*
 * Keeps the router callback that a subclass installs and a list of error listeners. Subclasses
 * report failures through onError, which logs the message and forwards it to every registered
 * listener.
 */
package com.calvezo.player.output;

import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract output device controller encapsulates supported actions with specific player's device and its services and
 * might be used to listen for device specific events.
 *
 */
public abstract class AbstractOutputDeviceController implements OutputDeviceController {

    /**
     * Stays null until a subclass sets it. The manager passes this value to the media router when
     * it attaches and detaches plugins.
     */
    private MediaRouter.Callback mMediaRouterCallback;

    /**
     * Copy-on-write list: onError walks a snapshot, so a listener may add or remove listeners
     * while it is being notified.
     */
    private final CopyOnWriteArrayList<OutputDeviceControllerListener> mOutputDeviceControllerListeners = Lists.newCopyOnWriteArrayList();

    @Override
    public MediaRouter.Callback getMediaRouterCallback() {
        return mMediaRouterCallback;
    }

    @Override
    public void setMediaRouterCallback(MediaRouter.Callback callback) {
        mMediaRouterCallback = callback;
    }

    @Override
    public void addListener(OutputDeviceControllerListener listener) {

        Preconditions.checkNotNull(listener);

        mOutputDeviceControllerListeners.add(listener);
    }

    @Override
    public void removeListener(OutputDeviceControllerListener listener) {
        mOutputDeviceControllerListeners.remove(listener);
    }

    /**
     * Logs only non-null messages, tagged with the concrete subclass name. It then calls each
     * non-null listener in registration order, and a null message is still forwarded to them.
     */
    protected void onError(String message) {
        if (message != null) Log.e(getClass().getName(), message);

        for (final OutputDeviceControllerListener currentListener : mOutputDeviceControllerListeners) {
            if (currentListener != null) {
                currentListener.onError(message);
            }
        }
    }

}
