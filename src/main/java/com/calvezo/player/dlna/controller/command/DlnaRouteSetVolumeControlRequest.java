/*
 * Sets the renderer's volume with the RenderingControl SetVolume action. The level fixed at
 * construction is sent, and on success the same level is echoed to the router callback in a Bundle
 * under "VolumeLevel".
 */
package com.calvezo.player.dlna.controller.command;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

public class DlnaRouteSetVolumeControlRequest extends AbstractDlnaRouteControlRequest {

    /**
     * The factory compares the intent action with this string; the factory reads the target level
     * from the intent extras under the key below.
     */
    public static final String CONTROL_ACTION = "SetVolume";
    public static final String EXTRA_VOLUME_LEVEL = "VolumeLevel";

    /**
     * Set once at construction and used both as the action argument and as the reported result.
     */
    private int mVolumeLevel;

    public DlnaRouteSetVolumeControlRequest(ControlPoint controlPoint, Service service,
                                            MediaRouter.ControlRequestCallback callback, int volumeLevel) {
        super(controlPoint, service, callback);
        mVolumeLevel = volumeLevel;
    }

    @Override
    public ActionCallback createActionCallback() {
        return new SetVolume(getService(), mVolumeLevel) {
            @Override
            public void success(ActionInvocation actionInvocation) {
                if (getCallback() != null) {
                    Bundle extras = new Bundle();
                    // The reported level is the requested one, not one read back from the
                    // renderer; a request for 40 reports VolumeLevel=40 once the action succeeds.
                    extras.putInt(EXTRA_VOLUME_LEVEL, mVolumeLevel);
                    getCallback().onResult(extras);
                }
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse,
                                String error) {
                if (getCallback() != null) {
                    // The UPnP response and the error text are discarded, so callers only learn
                    // that the action failed.
                    getCallback().onError("Failed to set renderer's volume!", null);
                }
            }
        };
    }
}
