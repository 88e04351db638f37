/*
 * Keeps the binding to the Android UPnP service and routes registry and connection listeners to
 * it. The ServiceConnection built in the constructor stores the bound service, tells connection
 * listeners, attaches every registry listener queued while disconnected, and starts a device
 * search. On disconnect it tells listeners and then drops the service. Device lists are read from
 * the Cling registry, with each device wrapped as a DlnaDevice, and are empty while disconnected.
 */
package com.calvezo.player.dlna.controller.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.model.registry.CallableFilter;
import com.calvezo.player.dlna.model.registry.ClingRegistryListener;
import com.calvezo.player.dlna.model.registry.RegistryListener;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;

/**
 * UPnP service connector.
 */
public class UpnpServiceConnectorImpl implements UpnpServiceConnector {
    private static final String TAG = UpnpServiceConnectorImpl.class.getName();

    /**
     * Non-null exactly while connected; isConnected reads nothing else.
     */
    protected AndroidUpnpService mUpnpService;
    protected ServiceConnection mServiceConnection;

    /**
     * Registry listeners added while disconnected; they are attached when the service connects,
     * and the list is not emptied at that point.
     */
    protected ArrayList<RegistryListener> mWaitingListeners;
    protected ArrayList<UpnpServiceConnectionListener> mConnectionListeners;

    public UpnpServiceConnectorImpl() {
        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "UPnP service connected.");
                // The service must be stored before the listeners run, because the registry
                // attachment and the search below both go through it.
                mUpnpService = (AndroidUpnpService) service;

                notifyServiceConnected();

                for (RegistryListener registryListener : mWaitingListeners) {
                    addRegistryListenerSafe(registryListener);
                }

                // Refresh the list with all known devices
                mUpnpService.getControlPoint().search();
            }

            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "UPnP service disconnected.");
                // Listeners are told before the field is cleared, so they still receive the
                // service that is going away.
                notifyServiceDisconnected();
                mUpnpService = null;
            }
        };

        mWaitingListeners = new ArrayList<>();
        mConnectionListeners = new ArrayList<>();
    }

    @Override
    public void refresh() {
        if (!isConnected()) {
            Log.w(TAG, "Unable to refresh device list: UPNP service is disconnected.");
            return;
        }

        mUpnpService.getControlPoint().search();
    }

    @Override
    public Collection<UpnpDevice> getDeviceList() {
        // A fresh list on every call, so callers may change it. It comes back empty rather than
        // null while disconnected.
        Collection<UpnpDevice> deviceList = Lists.newArrayList();
        if (!isConnected()) {
            Log.w(TAG, "Cannot get device list: UPNP service is disconnected");
            return deviceList;
        }

        Collection<Device> devices = mUpnpService.getRegistry().getDevices();
        for (Device device : devices) {
            deviceList.add(new DlnaDevice(device));
        }
        return deviceList;
    }

    @Override
    public Collection<UpnpDevice> getFilteredDeviceList(CallableFilter callableFilter) {
        // Filters a snapshot from getDeviceList. The filter object is reused: setDevice loads each
        // device into it before call. For example, with three devices of which the filter accepts
        // the second, the result holds only that one.
        Collection<UpnpDevice> deviceList = getDeviceList();
        Collection<UpnpDevice> filteredDeviceList = Lists.newArrayList();
        for (UpnpDevice device : deviceList) {
            callableFilter.setDevice(device);
            try {
                if (callableFilter.call()) {
                    filteredDeviceList.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filteredDeviceList;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return mServiceConnection;
    }

    public AndroidUpnpService getUpnpService() {
        return mUpnpService;
    }

    @Override
    public void addRegistryListener(RegistryListener registryListener) {
        if (isConnected()) {
            addRegistryListenerSafe(registryListener);
        } else {
            mWaitingListeners.add(registryListener);
        }
    }

    /**
     * Besides wrapping the listener for the Cling registry, this replays deviceAdded for every
     * device already known. A listener added late therefore still sees the current devices before
     * any later events.
     */
    private void addRegistryListenerSafe(RegistryListener registryListener) {
        assert mUpnpService != null;

        mUpnpService.getRegistry().addListener(new ClingRegistryListener(registryListener));

        for (Device device : mUpnpService.getRegistry().getDevices()) {
            registryListener.deviceAdded(new DlnaDevice(device));
        }
    }

    @Override
    public void removeRegistryListener(RegistryListener registryListener) {
        if (isConnected()) {
            removeRegistryListenerSafe(registryListener);
        }
        // Also drops the listener from the waiting queue, so a later connection will not attach
        // it.
        mWaitingListeners.remove(registryListener);
    }

    private void removeRegistryListenerSafe(RegistryListener registryListener) {
        assert mUpnpService != null;

        // A new wrapper is passed in, so removal depends on how the registry matches it against
        // the wrapper added earlier.
        mUpnpService.getRegistry().removeListener(new ClingRegistryListener(registryListener));
    }

    @Override
    public void clearRegistryListeners() {
        // Only empties the queue of listeners waiting for a connection; listeners already attached
        // to the registry are left as they are.
        mWaitingListeners.clear();
    }

    @Override
    public void addConnectionListener(UpnpServiceConnectionListener connectionListener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (connectionListener != null && !mConnectionListeners.contains(connectionListener)) {
            mConnectionListeners.add(connectionListener);
        }
    }

    @Override
    public void removeConnectionListener(UpnpServiceConnectionListener connectionListener) {
        if (connectionListener != null && mConnectionListeners.contains(connectionListener)) {
            mConnectionListeners.remove(connectionListener);
        }
    }

    @Override
    public void clearConnectionListeners() {
        mConnectionListeners.clear();
    }

    private void notifyServiceConnected() {
        for (UpnpServiceConnectionListener currentListener : mConnectionListeners) {
            if (currentListener != null) {
                currentListener.onServiceConnected(mUpnpService);
            }
        }
    }

    private void notifyServiceDisconnected() {
        for (UpnpServiceConnectionListener currentListener : mConnectionListeners) {
            if (currentListener != null) {
                currentListener.onServiceDisconnected(mUpnpService);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return mUpnpService != null;
    }
}
