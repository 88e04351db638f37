/*
 * Turns a media-router control intent into a concrete volume request for a DLNA renderer. create
 * dispatches on the intent action to a private per-action sub-factory. Each sub-factory looks up
 * the renderer's RenderingControl service and, for SetVolume, reads the target level from the
 * intent extras. Unsupported actions and missing volume extras are rejected with
 * IllegalArgumentException, so callers must be ready for that before anything reaches the network.
 */
package com.calvezo.player.dlna.controller.command;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.google.common.base.Preconditions;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

class DlnaRouteControlRequestFactory {

    /**
     * The control point and callback are passed through unchecked here; a null control point is
     * rejected later by the base request constructor.
     */
    public AbstractDlnaRouteControlRequest create(Intent intent, ControlPoint controlPoint,
            UpnpDevice renderer, MediaRouter.ControlRequestCallback callback) {
        Preconditions.checkNotNull(intent, "Specified intent may not be null!");
        String controlAction = intent.getAction();
        Preconditions.checkNotNull(controlAction, "Specified control action may not be null!");
        Preconditions.checkNotNull(renderer, "Specified renderer may not be null!");
        AbstractDlnaRouteControlRequest controlRequest = null;
        // Action strings are compared exactly, so "GetVolume" matches but "getvolume" falls
        // through to the unsupported-action error.
        if (controlAction.equals(DlnaRouteGetVolumeControlRequest.CONTROL_ACTION)) {
            controlRequest = new DlnaRouteGetVolumeRequestFactory().create(intent, controlPoint,
                    renderer, callback);
        } else if (controlAction.equals(DlnaRouteSetVolumeControlRequest.CONTROL_ACTION)) {
            controlRequest = new DlnaRouteSetVolumeRequestFactory().create(intent, controlPoint,
                    renderer, callback);
        } else {
            throw new IllegalArgumentException("Unsupported control action!");
        }
        return controlRequest;
    }

    /**
     * Holds the service lookups shared by the per-action factories. A new instance is created for
     * each call to create, and none of them keeps state between calls.
     */
    private abstract class ADlnaRouteControlRequestFactory {

        public abstract AbstractDlnaRouteControlRequest create(Intent intent,
                                                               ControlPoint controlPoint,
                                                               UpnpDevice renderer,
                                                               MediaRouter.ControlRequestCallback callback);

        public Service getRenderingControlService(UpnpDevice renderer) {
            // The renderer must be a DlnaDevice or the cast throws ClassCastException. If the
            // lookup yields null, the base request constructor rejects it.
            return ((DlnaDevice) renderer).getDevice().findService(new UDAServiceType(
                    "RenderingControl"));
        }

        /**
         * Looks up the AVTransport service in the same way as the RenderingControl lookup.
         */
        public Service getAVTransportService(UpnpDevice renderer) {
            return ((DlnaDevice) renderer).getDevice().findService(new UDAServiceType(
                    "AVTransport"));
        }
    }

    private class DlnaRouteGetVolumeRequestFactory extends ADlnaRouteControlRequestFactory {

        @Override
        public AbstractDlnaRouteControlRequest create(Intent intent, ControlPoint controlPoint,
                                                      UpnpDevice renderer,
                                                      MediaRouter.ControlRequestCallback callback) {
            return new DlnaRouteGetVolumeControlRequest(controlPoint,
                    getRenderingControlService(renderer), callback);
        }
    }

    private class DlnaRouteSetVolumeRequestFactory extends ADlnaRouteControlRequestFactory {

        @Override
        public AbstractDlnaRouteControlRequest create(Intent intent, ControlPoint controlPoint,
                                                      UpnpDevice renderer,
                                                      MediaRouter.ControlRequestCallback callback) {
            // An intent with no extras bundle at all cannot carry a volume, so it fails the same
            // way as one whose volume key is missing.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                throw new IllegalArgumentException("Target volume is not specified!");
            }
            // -1 is the default when the key is absent, so a missing key and an explicit -1 are
            // both rejected; for example VolumeLevel=40 yields a SetVolume request for 40.
            int volume = extras.getInt(DlnaRouteSetVolumeControlRequest.EXTRA_VOLUME_LEVEL, -1);
            if (volume == -1) {
                throw new IllegalArgumentException("Target volume is not specified!");
            }
            return new DlnaRouteSetVolumeControlRequest(controlPoint,
                    getRenderingControlService(renderer), callback, volume);
        }
    }
}
