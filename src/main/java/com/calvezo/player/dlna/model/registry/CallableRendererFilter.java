/*
 * Answers call with the set device's asService result for the RenderingControl service name.
 */
package com.calvezo.player.dlna.model.registry;

import com.calvezo.player.dlna.model.device.UpnpDevice;

public class CallableRendererFilter implements CallableFilter {

    private UpnpDevice mDevice;

    // -----
    // CallableFilter methods
    // -----

    @Override
    public void setDevice(UpnpDevice device) {
        mDevice = device;
    }

    @Override
    public Boolean call() throws Exception {
        // Call setDevice first; otherwise mDevice is null and this throws NullPointerException.
        return mDevice.asService("RenderingControl");
    }

}
