package com.calvezo.player.dlna.controller.service;

import android.content.ServiceConnection;

import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.model.registry.CallableFilter;
import com.calvezo.player.dlna.model.registry.RegistryListener;

import java.util.Collection;

/**
 * UPnP service which is responsible for connecting/disconnecting service and notifying
 * service and device registry listener.
 */
public interface UpnpServiceConnector {

    /**
     * Refresh device list
     */
    void refresh();

    /**
     * Gets the available DLNA devices.
     *
     * @return the list of devices.
     */
    Collection<UpnpDevice> getDeviceList();

    /**
     * Gets available UPNP devices by {@link CallableFilter}.
     *
     * @param callableFilter the callable filter
     * @return the filtered list of device
     */
    Collection<UpnpDevice> getFilteredDeviceList(CallableFilter callableFilter);

    /**
     * Gets the upnp service connection
     * @return the upnp service connection
     */
    ServiceConnection getServiceConnection();

    /**
     * Registry listener to be notified.
     * @param registryListener the registry listener
     */
    void addRegistryListener(RegistryListener registryListener);

    /**
     * Removes a registry listener.
     * @param registryListener the registry listener to remove
     */
    void removeRegistryListener(RegistryListener registryListener);

    /**
     * Clear all registry listeners
     */
    void clearRegistryListeners();

    /**
     * Add connection listener .
     * @param connectionListener the connection listener
     */
    void addConnectionListener(UpnpServiceConnectionListener connectionListener);

    /**
     * Removes connection listener.
     * @param connectionListener the connection listener to remove
     */
    void removeConnectionListener(UpnpServiceConnectionListener connectionListener);

    /**
     * Clear all connection listeners
     */
    void clearConnectionListeners();

    /**
     * @return true if current upnpService is connected.
     */
    boolean isConnected();
}
