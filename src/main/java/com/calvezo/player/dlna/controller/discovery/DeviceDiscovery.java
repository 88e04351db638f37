package com.calvezo.player.dlna.controller.discovery;

import com.calvezo.player.dlna.controller.service.UpnpServiceConnector;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.model.registry.CallableFilter;
import com.calvezo.player.dlna.model.registry.RegistryListener;
import com.calvezo.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the UPnP registry while resumed and tells its observers about the devices that pass
 * the subclass's filter.
 */
public abstract class DeviceDiscovery {
    private static final String TAG = Log.makeLogTag(DeviceDiscovery.class);

    private final BrowsingRegistryListener mBrowsingRegistryListener = new BrowsingRegistryListener();

    // Registry callbacks come from Cling's threads while observers are added on the main thread.
    private final CopyOnWriteArrayList<DeviceDiscoveryObserver> mObservers = new CopyOnWriteArrayList<>();

    public DeviceDiscovery() {
    }

    protected abstract CallableFilter getCallableFilter();

    /**
     * Runs a new filter of the subclass against the device; a filter that throws rejects it.
     */
    protected boolean filter(UpnpDevice device) {
        CallableFilter filter = getCallableFilter();
        filter.setDevice(device);
        try {
            return filter.call();
        } catch (Exception e) {
            Log.e(TAG, "Device filter failed", e);
            return false;
        }
    }

    public void resume(UpnpServiceConnector serviceConnector) {
        serviceConnector.addRegistryListener(mBrowsingRegistryListener);
    }

    public void pause(UpnpServiceConnector serviceConnector) {
        serviceConnector.removeRegistryListener(mBrowsingRegistryListener);
    }

    /**
     * An observer is kept once, however often it is added.
     */
    public void addObserver(DeviceDiscoveryObserver observer) {
        mObservers.addIfAbsent(observer);
    }

    public void clearObservers() {
        mObservers.clear();
    }

    private class BrowsingRegistryListener implements RegistryListener {
        @Override
        public void deviceAdded(UpnpDevice device) {
            if (filter(device)) {
                for (DeviceDiscoveryObserver observer : mObservers) {
                    observer.addedDevice(device);
                }
            }
        }

        @Override
        public void deviceRemoved(UpnpDevice device) {
            if (filter(device)) {
                for (DeviceDiscoveryObserver observer : mObservers) {
                    observer.removedDevice(device);
                }
            }
        }
    }
}
