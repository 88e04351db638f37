// Stand-in for Cling 2.0's org.fourthline.cling.transport.Router: the network. Its devices (one
// stand-in media renderer, kept for the life of the process like a device on the LAN) answer
// searches and actions until the router shuts down.
package org.fourthline.cling.transport;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;

import java.util.Collections;
import java.util.List;

public class Router {
    private static final List<RemoteDevice> NETWORK =
            Collections.singletonList(StandInMediaRenderer.create());

    private volatile boolean mEnabled = true;

    public List<RemoteDevice> search() {
        return mEnabled ? NETWORK : Collections.<RemoteDevice>emptyList();
    }

    /**
     * The service executes the invocation: 200 on success, 500 with the invocation's failure set
     * when the device refuses it, null when no device answers.
     */
    public UpnpResponse send(ActionInvocation invocation) {
        // Unlike Cling's Router, whose send carries a StreamRequestMessage over HTTP, this one
        // runs the invocation on the in-process service and returns only a status.
        Service service = invocation.getAction().getService();
        Device device = service.getDevice();
        if (!mEnabled || !NETWORK.contains(device)) {
            return null;
        }
        try {
            synchronized (service) {
                service.execute(invocation);
            }
            return new UpnpResponse(UpnpResponse.Status.OK);
        } catch (ActionException e) {
            invocation.setFailure(e);
            return new UpnpResponse(UpnpResponse.Status.INTERNAL_SERVER_ERROR);
        }
    }

    public void shutdown() throws RouterException {
        mEnabled = false;
    }
}
