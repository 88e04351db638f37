/*
 * Accepts media-router control intents and runs them as DLNA requests once the shared control
 * point is ready. At construction it takes the DLNA controller from the output device manager,
 * along with that controller's control-point future. handle waits on that future, then asks the
 * controller for the current renderer. It passes the intent, control point and renderer through
 * the factory and executes the resulting request, and any problem along the way is reported to the
 * optional router callback.
 */
package com.calvezo.player.dlna.controller.command;

import android.content.Intent;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.output.DlnaDeviceController;
import com.calvezo.player.output.OutputDeviceManager;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;

import org.fourthline.cling.controlpoint.ControlPoint;

public class DlnaRouteControlRequestHandler {

    private DlnaDeviceController mDlnaDeviceController;
    private ListenableFuture<ControlPoint> mControlPointFuture;
    private DlnaRouteControlRequestFactory mControlRequestFactory;

    public DlnaRouteControlRequestHandler() {
        init();
    }

    private void init() {
        mDlnaDeviceController =
                OutputDeviceManager.getInstance().getOutputDeviceController(DlnaDeviceController.class);
        // The future and the factory are only set when the manager returns a DLNA controller.
        if (mDlnaDeviceController != null) {
            mControlPointFuture = mDlnaDeviceController.getControlPointFuture();
            mControlRequestFactory = new DlnaRouteControlRequestFactory();
        }
    }

    public void handle(final Intent intent, final MediaRouter.ControlRequestCallback callback) {
        Preconditions.checkNotNull(intent, "Specified intent may not be null");
        // The renderer is read only when the control point is available, so each request targets
        // whichever renderer is current at that moment.
        Futures.addCallback(mControlPointFuture, new FutureCallback<ControlPoint>() {
            @Override
            public void onSuccess(ControlPoint controlPoint) {
                if (controlPoint == null) {
                    // Reuses the failure path, so a null control point is reported to the caller
                    // as "not ready".
                    onFailure(new IllegalStateException("Control point is null!"));
                } else {
                    UpnpDevice renderer = mDlnaDeviceController.getRenderer();
                    if (renderer == null) {
                        if (callback != null) {
                            callback.onError("DLNA renderer is null!", null);
                        }
                    } else {
                        // The factory may throw IllegalArgumentException here for an unsupported
                        // action or a missing volume, and that exception is not turned into a
                        // callback error.
                        process(intent, controlPoint, renderer, callback);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    callback.onError("DLNA control point is not ready!", null);
                }
            }
        }, MoreExecutors.directExecutor());
    }

    private void process(Intent intent, ControlPoint controlPoint,
                         UpnpDevice renderer, MediaRouter.ControlRequestCallback callback) {
        AbstractDlnaRouteControlRequest controlRequest = mControlRequestFactory.create(intent,
                controlPoint, renderer, callback);
        controlRequest.execute();
    }
}
