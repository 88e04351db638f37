// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.RemoteDevice: a device found on the
// network.
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device {

    /**
     * This constructor takes a plain DeviceIdentity and no device type, unlike Cling, which needs
     * a RemoteDeviceIdentity and a DeviceType and may throw ValidationException.
     */
    public RemoteDevice(DeviceIdentity identity, DeviceDetails details, Service... services) {
        super(identity, details, services);
    }
}
