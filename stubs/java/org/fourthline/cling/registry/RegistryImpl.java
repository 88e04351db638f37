// Stand-in for Cling 2.0's org.fourthline.cling.registry.RegistryImpl: holds the discovered
// devices by UDN and tells its listeners of each device added or removed.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class RegistryImpl implements Registry {
    private final Map<UDN, RemoteDevice> mDevices = new LinkedHashMap<>();
    private final CopyOnWriteArraySet<RegistryListener> mListeners = new CopyOnWriteArraySet<>();

    @Override
    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(mDevices.values());
    }

    @Override
    public synchronized Device getDevice(UDN udn, boolean rootOnly) {
        // rootOnly is ignored, so only devices added directly are found, unlike Cling, which also
        // finds embedded devices when rootOnly is false.
        return mDevices.get(udn);
    }

    /**
     * A device already known by its UDN is announced as updated, a new one as discovered and
     * added.
     */
    @Override
    public void addDevice(RemoteDevice device) {
        boolean known;
        synchronized (this) {
            known = mDevices.put(device.getIdentity().getUdn(), device) != null;
        }
        // Listeners run on the calling thread here, unlike Cling, which hands each notification to
        // its registry listener executor.
        for (RegistryListener listener : mListeners) {
            if (known) {
                listener.remoteDeviceUpdated(this, device);
            } else {
                listener.remoteDeviceDiscoveryStarted(this, device);
                listener.remoteDeviceAdded(this, device);
            }
        }
    }

    @Override
    public boolean removeDevice(RemoteDevice device) {
        synchronized (this) {
            if (mDevices.remove(device.getIdentity().getUdn()) == null) {
                return false;
            }
        }
        for (RegistryListener listener : mListeners) {
            listener.remoteDeviceRemoved(this, device);
        }
        return true;
    }

    @Override
    public void addListener(RegistryListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(RegistryListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Removes every device, so listeners see them leave.
     */
    public void shutdown() {
        for (RegistryListener listener : mListeners) {
            listener.beforeShutdown(this);
        }
        List<RemoteDevice> devices;
        synchronized (this) {
            devices = new ArrayList<>(mDevices.values());
        }
        for (RemoteDevice device : devices) {
            removeDevice(device);
        }
        for (RegistryListener listener : mListeners) {
            listener.afterShutdown();
        }
    }
}
