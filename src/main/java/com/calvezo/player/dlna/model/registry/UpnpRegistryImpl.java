/*
 * Adapts a Cling RegistryImpl to UpnpRegistry, wrapping its devices and passing listeners through
 * to it.
 */
package com.calvezo.player.dlna.model.registry;

import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.google.common.collect.Lists;

import java.util.Collection;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.RegistryImpl;

public class UpnpRegistryImpl implements UpnpRegistry {

	RegistryImpl mClingRegistry;

	@Override
	public Collection<UpnpDevice> getDevicesList() {
		Collection<UpnpDevice> devices = Lists.newArrayList();
		// Each call builds a new list holding a new DlnaDevice wrapper for each Cling device.
		for (Device d : mClingRegistry.getDevices()) {
			devices.add(new DlnaDevice(d));
		}
		return devices;
	}

    // -----
    // UpnpRegistry methods
    // -----

    @Override
	public void addListener(RegistryListener listener) {
		// Listeners must also implement ClingRegistryListener; any other RegistryListener fails
		// here with ClassCastException.
		mClingRegistry.addListener((ClingRegistryListener) listener);
	}

	@Override
	public void removeListener(RegistryListener listener) {
		mClingRegistry.removeListener((ClingRegistryListener) listener);
	}
}
