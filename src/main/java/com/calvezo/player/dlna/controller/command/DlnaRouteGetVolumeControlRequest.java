/*
 * Reads the renderer's current volume with the RenderingControl GetVolume action. It returns the
 * value to the router callback in a Bundle under "VolumeLevel", or reports a fixed error message.
 */
package com.calvezo.player.dlna.controller.command;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;

public class DlnaRouteGetVolumeControlRequest extends AbstractDlnaRouteControlRequest {

    /**
     * The factory matches the intent action against this string to choose this request.
     */
    public static final String CONTROL_ACTION = "GetVolume";
    public static final String EXTRA_VOLUME_LEVEL = "VolumeLevel";

    public DlnaRouteGetVolumeControlRequest(ControlPoint controlPoint, Service service, MediaRouter.ControlRequestCallback callback) {
        super(controlPoint, service, callback);
    }

    @Override
    public ActionCallback createActionCallback() {
        // Cling's GetVolume callback builds the invocation for the given service and calls
        // received with the parsed volume after the action succeeds.
        return new GetVolume(getService()) {
            @Override
            public void received(ActionInvocation actionInvocation, int currentVolume) {
                if (getCallback() != null) {
                    Bundle extras = new Bundle();
                    // For example, a renderer at volume 25 produces a Bundle with VolumeLevel=25.
                    extras.putInt(EXTRA_VOLUME_LEVEL, currentVolume);
                    getCallback().onResult(extras);
                }
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse,
                                String error) {
                // The UPnP response and the error text are dropped, and only a fixed message
                // reaches the router.
                if (getCallback() != null) {
                    getCallback().onError("Failed to receive renderer's volume!", null);
                }
            }
        };
    }
}
