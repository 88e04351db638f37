/*
 * Tracks the DLNA renderer behind the selected media route and supplies a Cling control point for
 * it through a future. Route selection resolves the route to a discovered device, checks the UPnP
 * service connection and creates a control point that completes the future. Unselection clears the
 * renderer and control point and swaps in a new, pending future.
 */
package com.calvezo.player.dlna.output;

import android.support.v7.media.MediaRouter;

import com.calvezo.player.dlna.controller.main.Dlna;
import com.calvezo.player.dlna.controller.service.UpnpServiceConnector;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.output.AbstractOutputDeviceController;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collection;

import org.fourthline.cling.controlpoint.ControlPoint;

public final class DlnaDeviceController extends AbstractOutputDeviceController {

    public static final String CONTROL_CATEGORY = DlnaMediaRouteProvider.CATEGORY_DLNA_ROUTE;

    private SettableFuture<ControlPoint> mControlPointSettableFuture;

    private UpnpDevice mRenderer;
    private ControlPoint mControlPoint;

    // -----
    // Public-static members
    // -----

    public static UpnpDevice deviceFromRoute(MediaRouter.RouteInfo route) {
        // A route matches the first device in list order whose UID is a suffix of the route id,
        // e.g. id x:uuid-1 matches UID uuid-1; a null route or no match gives null.
        if (route != null) {
            Collection<UpnpDevice> deviceCollection = Dlna.getInstance().getUpnpServiceController().getServiceConnector().getDeviceList();
            for (UpnpDevice d: deviceCollection) {
                if (route.getId().endsWith(d.getUID())) {
                    return d;
                }
            }
        }
        return null;
    }

    public DlnaDeviceController() {
        setMediaRouterCallback(new MediaRouterCallback());
        // Created up front so getControlPointFuture returns a pending future, not null, before any
        // route is selected.
        mControlPointSettableFuture = SettableFuture.create();
    }

    private class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            initControlPoint(route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // A route whose device is no longer discovered is reported as a lost connection;
            // either way the control point is torn down.
            if (deviceFromRoute(route) == null) {
                onError(String.format("Connection with route '%s' has been lost!", route.getName()));
            }
            destroyControlPoint();
        }
    }

    private void initControlPoint(MediaRouter.RouteInfo route) {
        // 1. Try to init Upnp device
        mRenderer = deviceFromRoute(route);
        if (mRenderer == null) {
            destroyControlPoint();
            onError("Failed to init renderer!");
            return;
        }

        // 2. Try to check available service connection
        UpnpServiceConnector serviceConnector = Dlna.getInstance().getUpnpServiceController().getServiceConnector();
        // On this failure mRenderer stays set and the future stays pending.
        if (!serviceConnector.isConnected()) {
            onError("UPnP service is not connected!");
            return;
        }

        // 3. Try to create controlPoint
        ControlPoint controlPoint = Dlna.getInstance().getFactory().createControlPoint();
        if (controlPoint == null) {
            mControlPoint = null;
            onError("Failed to create a control point!");
            return;
        } else {
            mControlPoint = controlPoint;
        }
        if (mControlPointSettableFuture == null) {
            mControlPointSettableFuture = SettableFuture.create();
        }
        // A SettableFuture completes only once; destroyControlPoint replaces it so each new
        // selection can complete a fresh one.
        mControlPointSettableFuture.set(mControlPoint);
    }

    private void destroyControlPoint() {
        mRenderer = null;
        mControlPoint = null;
        // Holders of the previous future keep it, whether it already completed or is still
        // pending; only later getControlPointFuture calls see the new one.
        mControlPointSettableFuture = SettableFuture.create();
    }

    public UpnpDevice getRenderer() {
        return mRenderer;
    }

    public ListenableFuture<ControlPoint> getControlPointFuture() {
        return mControlPointSettableFuture;
    }
}
