// Stand-in for Cling 2.0's org.fourthline.cling.controlpoint.ActionCallback: sends its invocation
// through the control point and reports success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        if (controlPoint == null) {
            throw new IllegalStateException("Callback must be executed through ControlPoint");
        }
        // Unlike Cling, which runs actions of local services directly and sends remote ones
        // through a protocol created by the control point's factory, this stub passes every
        // invocation to the control point's send method.
        UpnpResponse response = controlPoint.send(actionInvocation);
        if (response == null) {
            failure(actionInvocation, null, "Connection error or no response received");
        } else if (actionInvocation.getFailure() != null) {
            failure(actionInvocation, response, createDefaultFailureMessage(actionInvocation, response));
        } else {
            success(actionInvocation);
        }
    }

    protected String createDefaultFailureMessage(ActionInvocation invocation, UpnpResponse response) {
        ActionException failure = invocation.getFailure();
        return "Error: " + failure.getMessage() + " (" + failure.getErrorCode() + ")"
                + " (HTTP response was: " + response + ")";
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation.getAction();
    }
}
