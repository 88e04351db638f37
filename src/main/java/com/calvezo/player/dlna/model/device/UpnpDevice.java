/*
 * Extends the output device contract with UPnP specifics: service lookup by name, UDN, description
 * URL, hydration state and logging of services.
 */
package com.calvezo.player.dlna.model.device;

public interface UpnpDevice extends OutputDevice {
	boolean asService(String service);

	String getDisplayString();

	String getUDN();

	String getXMLURL();

	boolean isFullyHydrated();

	void printService();

	@Override
	String toString();
}
