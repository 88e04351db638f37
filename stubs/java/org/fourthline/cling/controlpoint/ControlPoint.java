// Stand-in for Cling 2.0's org.fourthline.cling.controlpoint.ControlPoint: searches the stand-in
// network into the registry and runs action callbacks against the registry's devices.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

import java.util.concurrent.Future;

public class ControlPoint {
    private final UpnpServiceConfiguration mConfiguration;
    private final Registry mRegistry;
    private final Router mRouter;

    public ControlPoint(UpnpServiceConfiguration configuration, Registry registry, Router router) {
        mConfiguration = configuration;
        mRegistry = registry;
        mRouter = router;
    }

    /**
     * Every device that answers the search and is not yet known is added to the registry.
     */
    public void search() {
        // Found devices are registered before search() returns; Cling instead multicasts a search
        // and registers devices later, as their answers and descriptions arrive.
        for (RemoteDevice device : mRouter.search()) {
            mRegistry.addDevice(device);
        }
    }

    /**
     * Runs the callback on the configuration's executor, as Cling does.
     */
    public Future<?> execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return mConfiguration.getSyncProtocolExecutorService().submit(callback);
    }

    /**
     * Sends the invocation to its device; null (no answer) when the registry no longer holds it.
     */
    UpnpResponse send(ActionInvocation invocation) {
        Device device = invocation.getAction().getService().getDevice();
        if (device == null || mRegistry.getDevice(device.getIdentity().getUdn(), false) == null) {
            return null;
        }
        return mRouter.send(invocation);
    }
}
