/*
 * Base for one-shot DLNA route control commands. It holds the control point, the target UPnP
 * service and an optional router callback. execute hands the action callback built by the subclass
 * to the control point, and subclasses report success or failure through getCallback().
 */
package com.calvezo.player.dlna.controller.command;

import android.support.v7.media.MediaRouter;

import com.google.common.base.Preconditions;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Service;

public abstract class AbstractDlnaRouteControlRequest {

    private ControlPoint mControlPoint;
    private Service mService;
    private MediaRouter.ControlRequestCallback mCallback;

    public AbstractDlnaRouteControlRequest(ControlPoint controlPoint, Service service,
                                           MediaRouter.ControlRequestCallback callback) {
        // The control point and service must be non-null, or a NullPointerException is thrown
        // here; the callback may be null, so subclasses test it before reporting.
        Preconditions.checkNotNull(controlPoint, "Specified control point may not be null!");
        Preconditions.checkNotNull(service, "Specified execution service may not be null!");
        mControlPoint = controlPoint;
        mService = service;
        mCallback = callback;
    }

    public void execute() {
        // Each call builds a new action callback, so one request object can be executed more than
        // once.
        getControlPoint().execute(createActionCallback());
    }

    public abstract ActionCallback createActionCallback();

    public ControlPoint getControlPoint() {
        return mControlPoint;
    }

    public Service getService() {
        return mService;
    }

    public MediaRouter.ControlRequestCallback getCallback() {
        return mCallback;
    }
}
