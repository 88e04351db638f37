/*
 * Narrows device discovery to renderers whose volume can be set. It supplies a
 * CallableRendererFilter to the base discovery. filter accepts a device only if the base class's
 * check passes and one of the device's services offers a SetVolume action.
 */
package com.calvezo.player.dlna.controller.discovery;

import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.model.registry.CallableFilter;
import com.calvezo.player.dlna.model.registry.CallableRendererFilter;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

public class RendererDiscovery extends DeviceDiscovery {

    protected static final String TAG = RendererDiscovery.class.getName();

    @Override
    protected CallableFilter getCallableFilter() {
        return new CallableRendererFilter();
    }

    @Override
    protected boolean filter(UpnpDevice device) {
        // Both checks always run; the device is kept only when each of them returns true.
        boolean isRenderer = super.filter(device);
        boolean isControllable = isControllable(device);
        return isRenderer && isControllable;
    }

    // A device counts as controllable when one of its services offers a SetVolume action
    private boolean isControllable(UpnpDevice device) {
        boolean isControllable = false;
        // Wrappers that are not a DlnaDevice expose no service list here, so they are never
        // treated as controllable.
        if (device instanceof DlnaDevice) {
            Device dev = ((DlnaDevice) device).getDevice();
            if (dev.hasServices()) {
                Service[] services = dev.getServices();
                for (Service currentService : services) {
                    if (currentService != null) {
                        Action[] actions = currentService.getActions();
                        if (actions != null) {
                            for (Action action : actions) {
                                // Names are compared exactly and case-sensitively, and null
                                // actions inside the array are skipped.
                                if (action != null && action.getName().equals("SetVolume")) {
                                    isControllable = true;
                                    break;
                                }
                            }
                        }
                        // The inner break only leaves the action loop, so this second break is
                        // what stops the scan of the remaining services.
                        if (isControllable) {
                            break;
                        }
                    }
                }
            }
        }
        return isControllable;
    }
}
