/*
 * Replaces the UPnP service configuration's network address factory with one whose address filter
 * accepts only non-loopback IPv4 addresses, optionally limited to those listed in useAddresses.
 * Before accepting an address, the filter writes its literal text into the address object's
 * host-name field by reflection, so later host-name lookups find a name already set. An address
 * counts as usable only if that write succeeds.
 */
package com.calvezo.player.dlna.controller.service.configuration;

import android.util.Log;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.fourthline.cling.android.AndroidNetworkAddressFactory;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.transport.spi.NetworkAddressFactory;

public class AndroidUpnpServiceConfigurationExt extends AndroidUpnpServiceConfiguration {

	/**
	 * Called by the base configuration with the stream listen port, which is passed through
	 * unchanged.
	 */
	@Override
	protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort) {
		return new AndroidNetworkAddressFactoryExt(streamListenPort);
	}

	private static class AndroidNetworkAddressFactoryExt extends AndroidNetworkAddressFactory {
		private static final String TAG = AndroidNetworkAddressFactoryExt.class.getSimpleName();

		public AndroidNetworkAddressFactoryExt(int streamListenPort) {
			super(streamListenPort);
		}

		/**
		 * This replaces the inherited check entirely rather than adding to it.
		 */
		@Override
		protected boolean isUsableAddress(NetworkInterface networkInterface, InetAddress address) {
			if (!(address instanceof Inet4Address)) {
				Log.i(TAG, "Skipping unsupported non-IPv4 address: " + address);
				return false;
			}
			if (address.isLoopbackAddress()) {
				Log.i(TAG, "Skipping loopback address: " + address);
				return false;
			}
			if (useAddresses.size() > 0 && !useAddresses.contains(address.getHostAddress())) {
				Log.i(TAG, "Skipping unwanted address: " + address);
				return false;
			}
			boolean succeeded = false;
			String hostName = address.getHostAddress();
			try {
				Field field;
				Object target;
				try {
					// Tries the layout where host data lives in a separate holder object first,
					// then falls back to a field declared on InetAddress itself.
					field = InetAddress.class.getDeclaredField("holder");
					field.setAccessible(true);
					target = field.get(address);
					field = target.getClass().getDeclaredField("hostName");
				} catch (NoSuchFieldException e) {
					field = InetAddress.class.getDeclaredField("hostName");
					target = address;
				}
				if (field != null && target != null && hostName != null) {
					field.setAccessible(true);
					field.set(target, hostName);
					succeeded = true;
				}
			}
			catch (Exception exception) {
				Log.e(TAG, "Failed injecting hostName to work around Android InetAddress DNS bug: " + address, exception);
			}
			// Stays false when the field is missing or the write throws, so the address is then
			// rejected.
			return succeeded;
		}
	}
}
