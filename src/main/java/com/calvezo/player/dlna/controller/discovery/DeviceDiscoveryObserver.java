package com.calvezo.player.dlna.controller.discovery;

import com.calvezo.player.dlna.model.device.UpnpDevice;

/**
 * Receives a discovery's notifications when a UPnP device is added or removed.
 */
public interface DeviceDiscoveryObserver {
    void addedDevice(UpnpDevice deviceWrapper);

    void removedDevice(UpnpDevice deviceWrapper);
}
