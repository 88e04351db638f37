/*
 * A Callable yielding a Boolean check on a device supplied through setDevice.
 */
package com.calvezo.player.dlna.model.registry;

import com.calvezo.player.dlna.model.device.UpnpDevice;

import java.util.concurrent.Callable;

public interface CallableFilter extends Callable<Boolean> {

    void setDevice(UpnpDevice device);

}
