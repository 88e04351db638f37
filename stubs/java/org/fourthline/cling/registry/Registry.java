// Stand-in for Cling 2.0's org.fourthline.cling.registry.Registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

import java.util.Collection;

public interface Registry {

    Collection<Device> getDevices();

    Device getDevice(UDN udn, boolean rootOnly);

    void addDevice(RemoteDevice device);

    boolean removeDevice(RemoteDevice device);

    void addListener(RegistryListener listener);

    void removeListener(RegistryListener listener);
}
