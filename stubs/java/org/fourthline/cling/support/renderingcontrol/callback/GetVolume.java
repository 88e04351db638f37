// Stand-in for Cling 2.0 support's
// org.fourthline.cling.support.renderingcontrol.callback.GetVolume: the RenderingControl GetVolume
// action (Master channel).
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class GetVolume extends ActionCallback {

    public GetVolume(Service service) {
        super(new ActionInvocation(service.getAction("GetVolume")));
        getActionInvocation().setInput("InstanceID", 0L);
        getActionInvocation().setInput("Channel", "Master");
    }

    @Override
    public void success(ActionInvocation invocation) {
        // A CurrentVolume that does not parse throws out of success here, whereas Cling's
        // GetVolume sets a failure and calls failure() instead of received.
        received(invocation, Integer.parseInt(invocation.getOutput("CurrentVolume").getValue().toString()));
    }

    public abstract void received(ActionInvocation actionInvocation, int currentVolume);
}
