/*
 * Adapts a UPnP library device to the UpnpDevice interface. Identity is the device UDN: equals,
 * hashCode and getUID all derive from it. Most detail getters read nested device details and
 * return an empty string if any link in the chain throws, for example when details or model
 * details are null. getFriendlyName and toString fall back to the display string when no friendly
 * name is present.
 */
package com.calvezo.player.dlna.model.device;

import android.util.Log;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;

public class DlnaDevice implements UpnpDevice {
	private static final String TAG = DlnaDevice.class.getName();
	private Device mDevice;

	public DlnaDevice(Device device) {
		mDevice = device;
	}

	public Device getDevice() {
		return mDevice;
	}

	@Override
	public String getDisplayString() {
		return mDevice.getDisplayString();
	}

	@Override
	public String getFriendlyName() {
		// Example: details present but friendly name null yields the display string, and so does
		// missing details.
		DeviceDetails deviceDetails = mDevice.getDetails();

		return (deviceDetails == null) ? getDisplayString() :
				(deviceDetails.getFriendlyName() != null ? deviceDetails.getFriendlyName() : getDisplayString());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof UpnpDevice) {
			return mDevice.getIdentity().getUdn().equals(((DlnaDevice) obj).getDevice().getIdentity().getUdn());
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		return getUID().hashCode();
	}

	@Override
	public String getUID() {
		return mDevice.getIdentity().getUdn().toString();
	}

	@Override
	public String getExtendedInformation() {
		// Each service type adds a newline, a tab, then "type : friendly form"; a device without
		// services gives "".
		String info = "";
		if (mDevice.findServiceTypes() != null) {
			for (ServiceType cap : mDevice.findServiceTypes()) {
				info += "\n" + "\t" + cap.getType() + " : " + cap.toFriendlyString();
			}
		}
		return info;
	}

	@Override
	public void printService() {
		for (Service service : mDevice.findServices()) {
			Log.i(TAG, "\t Service : " + service);

			for (Action a : service.getActions()) {
				Log.i(TAG, "\t\t Action : " + a);
			}

		}
	}

	@Override
	public boolean asService(String service) {
		return mDevice.findService(new UDAServiceType(service)) != null;
	}

	@Override
	public String getManufacturer() {
		return mDevice.getDetails().getManufacturerDetails().getManufacturer();
	}

	@Override
	public String getManufacturerURL() {
		String s = "";
		try {
			s = mDevice.getDetails().getManufacturerDetails().getManufacturerURI().toString();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getModelName() {
		String s = "";
		try {
			s = mDevice.getDetails().getModelDetails().getModelName();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getModelDesc() {
		String s = "";
		try {
			s = mDevice.getDetails().getModelDetails().getModelDescription();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getModelNumber() {
		String s = "";
		try {
			s = mDevice.getDetails().getModelDetails().getModelNumber();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getModelURL() {
		String s = "";
		try {
			s = mDevice.getDetails().getModelDetails().getModelURI().toString();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getXMLURL() {
		String s = "";
		try {
			s = mDevice.getDetails().getBaseURL().toString();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getPresentationURL() {
		String s = "";
		try {
			s = mDevice.getDetails().getPresentationURI().toString();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getSerialNumber() {
		String s = "";
		try {
			s = mDevice.getDetails().getSerialNumber();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public String getUDN() {
		String s = "";
		try {
			s = mDevice.getIdentity().getUdn().toString();
		} catch (Exception e) {}

		return s;
	}

	@Override
	public boolean isFullyHydrated() {
		return mDevice.isFullyHydrated();
	}

	@Override
	public String toString() {
		return getFriendlyName();
	}
}
