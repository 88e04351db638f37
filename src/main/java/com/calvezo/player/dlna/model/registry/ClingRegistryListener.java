/*
 * Bridges Cling's registry events to the project's own listener interface. Each remote or local
 * device that Cling adds or removes is wrapped in a new DlnaDevice and passed through deviceAdded
 * or deviceRemoved, which forward it to the wrapped listener. Discovery start and failure, updates
 * and shutdown events are dropped.
 */
package com.calvezo.player.dlna.model.registry;

import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

/**
 * Cling registry listener that passes added and removed devices, wrapped as DlnaDevice, to a
 * project RegistryListener. Two wrappers are equal when they wrap the same listener, so a fresh
 * wrapper removes the one added earlier.
 */
public class ClingRegistryListener implements org.fourthline.cling.registry.RegistryListener, RegistryListener {

    /**
     * The listener that every forwarded event ends at; it is also the only state that equals and
     * hashCode look at.
     */
    private final RegistryListener mRegistryListener;

    public ClingRegistryListener(RegistryListener registryListener) {
        mRegistryListener = registryListener;
    }

    @Override
    public void deviceAdded(UpnpDevice device) {
        mRegistryListener.deviceAdded(device);
    }

    @Override
    public void deviceRemoved(UpnpDevice device) {
        mRegistryListener.deviceRemoved(device);
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        // Each event builds a fresh wrapper, so the add and the later remove of one device reach
        // the listener as two different DlnaDevice objects.
        deviceAdded(new DlnaDevice(device));
    }

    /**
     * Updates reach no listener; only add and remove events are passed on.
     */
    @Override
    public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        deviceRemoved(new DlnaDevice(device));
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        deviceAdded(new DlnaDevice(device));
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        deviceRemoved(new DlnaDevice(device));
    }

    @Override
    public void beforeShutdown(Registry registry) {
    }

    @Override
    public void afterShutdown() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClingRegistryListener && mRegistryListener.equals(((ClingRegistryListener) o).mRegistryListener);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, so wrappers of one listener give the same hash.
        return mRegistryListener.hashCode();
    }
}
