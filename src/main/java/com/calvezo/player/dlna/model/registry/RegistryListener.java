package com.calvezo.player.dlna.model.registry;

import com.calvezo.player.dlna.model.device.UpnpDevice;

/**
 * Interface for UPnP registry listener facility implementation
 * 
 */
public interface RegistryListener {

	/**
	 * Notify of a device being added to the UPnP registry
	 * 
	 * @param device DLNA UPnP device that was added to the registry
	 */
	void deviceAdded(UpnpDevice device);

	/**
	 * Notify of a device being removed from the UPnP registry
	 * 
	 * @param device DLNA UPnP device that was removed from the registry
	 */
	void deviceRemoved(UpnpDevice device);

}
