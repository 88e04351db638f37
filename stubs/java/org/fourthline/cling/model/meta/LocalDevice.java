// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.LocalDevice, a device this stack would
// serve itself; the stand-in serves none, so only listener signatures name it.
package org.fourthline.cling.model.meta;

public class LocalDevice extends Device {

    /**
     * This constructor takes no device type and validates nothing, unlike Cling's LocalDevice,
     * whose constructor also needs a DeviceType and may throw ValidationException.
     */
    public LocalDevice(DeviceIdentity identity, DeviceDetails details, Service... services) {
        super(identity, details, services);
    }
}
