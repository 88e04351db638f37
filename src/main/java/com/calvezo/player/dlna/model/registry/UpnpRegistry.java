package com.calvezo.player.dlna.model.registry;

import com.calvezo.player.dlna.model.device.UpnpDevice;

import java.util.Collection;

/**
 * Read access to discovered UPnP devices plus add and remove notifications.
 */
public interface UpnpRegistry {

	/**
	 * Retrieves the list of DLNA UPnP devices managed by registry
	 * 
	 * @return DLNA UPnP devices
	 */
	Collection<UpnpDevice> getDevicesList();

	/**
	 * Adds a new UPnP registry listener
	 * 
	 * @param listener
	 *            listener to add
	 */
	void addListener(RegistryListener listener);

	/**
	 * Removes the given listener
	 * 
	 * @param listener
	 *            listener to remove
	 */
	void removeListener(RegistryListener listener);
}
