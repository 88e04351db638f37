/*
 * Declares how the DLNA module builds its parts: the Cling control point, a remote player for a
 * chosen renderer, and the UPnP service controller.
 */
package com.calvezo.player.dlna.controller.main;

import com.calvezo.player.core.PlaybackStateSelector;
import com.calvezo.player.dlna.controller.renderer.RemotePlayerUpnp;
import com.calvezo.player.dlna.controller.service.UpnpServiceController;
import com.calvezo.player.dlna.model.device.UpnpDevice;

import org.fourthline.cling.controlpoint.ControlPoint;

public interface Factory {
    ControlPoint createControlPoint();
    RemotePlayerUpnp createRemotePlayer(ControlPoint controlPoint, UpnpDevice renderer, PlaybackStateSelector playbackStateSelector);
    UpnpServiceController createUpnpServiceController();
}
