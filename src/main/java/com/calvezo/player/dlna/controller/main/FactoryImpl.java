/*
 * Builds the DLNA objects behind the Factory interface. The control point is read from the Android
 * UPnP service held by the singleton's service connector. Players are RemotePlayerDlna instances,
 * and the service controller is a new UpnpServiceControllerImpl.
 */
package com.calvezo.player.dlna.controller.main;

import com.calvezo.player.core.PlaybackStateSelector;
import com.calvezo.player.dlna.controller.renderer.RemotePlayerDlna;
import com.calvezo.player.dlna.controller.renderer.RemotePlayerUpnp;
import com.calvezo.player.dlna.controller.service.UpnpServiceConnectorImpl;
import com.calvezo.player.dlna.controller.service.UpnpServiceController;
import com.calvezo.player.dlna.controller.service.UpnpServiceControllerImpl;
import com.calvezo.player.dlna.model.device.UpnpDevice;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;

/**
 * Implementation of the {@link Factory} interface
 *
 */
public class FactoryImpl implements Factory {
    public ControlPoint createControlPoint() {
        // The cast throws ClassCastException if the connector is any other implementation than
        // UpnpServiceConnectorImpl.
        AndroidUpnpService upnpService = ((UpnpServiceConnectorImpl) Dlna.getInstance().getUpnpServiceController().getServiceConnector()).getUpnpService();
        ControlPoint controlPoint = null;
        // While the connector holds no service yet, null is returned, and createRemotePlayer would
        // then reject that control point.
        if (upnpService != null) {
            controlPoint = upnpService.getControlPoint();
        }

        return controlPoint;
    }

    public RemotePlayerUpnp createRemotePlayer(ControlPoint controlPoint, UpnpDevice renderer, PlaybackStateSelector playbackStateSelector) {
        if (controlPoint == null || renderer == null || playbackStateSelector == null) {
            throw new IllegalArgumentException("Specified arguments may not be null!");
        }

        return new RemotePlayerDlna(controlPoint, renderer, playbackStateSelector);
    }

    public UpnpServiceController createUpnpServiceController() {
        // Each call returns a new controller; the Dlna singleton calls this once and keeps the
        // result.
        return new UpnpServiceControllerImpl();
    }
}
