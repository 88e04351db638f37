// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.Service: a typed service with its
// actions. A device on the stand-in network answers an action through execute().
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

public class Service {
    private final ServiceType mServiceType;
    private final Action[] mActions;
    private Device mDevice;

    /**
     * This constructor takes no ServiceId or state variables and runs no validation, unlike
     * Cling's Service constructor.
     */
    public Service(ServiceType serviceType, Action... actions) {
        mServiceType = serviceType;
        mActions = actions;
        for (Action action : actions) {
            action.setService(this);
        }
    }

    public ServiceType getServiceType() {
        return mServiceType;
    }

    public Action[] getActions() {
        return mActions;
    }

    public Action getAction(String name) {
        for (Action action : mActions) {
            if (action.getName().equals(name)) {
                return action;
            }
        }
        return null;
    }

    public Device getDevice() {
        return mDevice;
    }

    void setDevice(Device device) {
        mDevice = device;
    }

    /**
     * Runs the invocation on the device's side, filling its outputs; a service that implements no
     * action refuses every one.
     */
    public void execute(ActionInvocation invocation) throws ActionException {
        throw new ActionException(ActionException.INVALID_ACTION, "Invalid Action");
    }

    @Override
    public String toString() {
        return "(Service) " + mServiceType;
    }
}
