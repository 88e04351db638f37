/*
 * Asks a renderer's AVTransport service for its playback position and its transport state, and
 * hands each answer to a RendererInfoProcessor when one is given. A poll sends both requests
 * through the shared control point. Each reply arrives in its own callback, where it is logged and
 * passed on; failures are only logged. With no AVTransport service, no request is sent.
 */
package com.calvezo.player.dlna.controller.renderer;

import com.calvezo.util.Log;

import java.util.Map;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.TransportStatus;

/**
 * Class to handle renderer polling. On success request passes data to {@link RendererInfoProcessor} method.
 */
class RendererPoller {
    private static final String TAG = Log.makeLogTag(RendererPoller.class);

    private final ControlPoint mControlPoint;
    /**
     * May be null; every request first checks it through checkAVTransportService and is skipped if
     * it is missing.
     */
    private final Service mAvTransportService;

    RendererPoller(ControlPoint controlPoint, Service avTransportService) {
        mControlPoint = controlPoint;
        mAvTransportService = avTransportService;
    }

    /**
     * Sends both requests with no processor, so the replies are only logged.
     */
    void poll() {
        poll(null);
    }

    /**
     * The position request is sent before the transport request, but the results come back only
     * through the callbacks, not as a return value. A null processor is allowed and only turns off
     * delivery.
     */
    void poll(RendererInfoProcessor rendererInfoProcessor) {
        requestPosition(rendererInfoProcessor);
        requestTransportInfo(rendererInfoProcessor);
    }

    /**
     * Logs a warning and returns false when there is no AVTransport service, so each request
     * method can bail out without throwing.
     */
    private boolean checkAVTransportService() {
        if (mAvTransportService == null) {
            Log.w(TAG, "AVTransport service is null, renderer info polling is not available!");
            return false;
        }
        return true;
    }

    public void requestPosition(final RendererInfoProcessor rendererInfoProcessor) {
        if (checkAVTransportService()) {
            ActionCallback callback = new GetPositionInfo(mAvTransportService) {
                @Override
                public void received(ActionInvocation actionInvocation, PositionInfo positionInfo) {
                    Log.d(TAG, "Receive position info: " + positionInfo);
                    // The processor is captured from the enclosing call, so each poll can deliver
                    // to a different processor.
                    if (rendererInfoProcessor != null) {
                        rendererInfoProcessor.process(positionInfo);
                    }
                }

                @Override
                public void success(ActionInvocation invocation) {
                    // A missing invocation or output map is logged and dropped before the parent
                    // class parses it, so neither received nor the processor is called for such a
                    // reply.
                    if (invocation == null || invocation.getOutputMap() == null) {
                        Log.e(TAG, "Error parsing GetPositionInfo() response, unsupported data.");
                        return;
                    }
                    super.success(invocation);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.w(TAG, "Fail to get position info! " + defaultMsg);

                }
            };
            // Execution is handed to the control point, and the outcome is reported only through
            // received or failure above.
            mControlPoint.execute(callback);
        }
    }

    private void requestTransportInfo(final RendererInfoProcessor rendererInfoProcessor) {
        if (checkAVTransportService()) {
            ActionCallback callback = new GetTransportInfo(mAvTransportService) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.w(TAG, "Fail to get transport info! " + defaultMsg);
                }

                @Override
                public void success(ActionInvocation invocation) {
                    // If the parent's parsing throws a NullPointerException, the reply is parsed
                    // again by successSafe, which tolerates null state and status values.
                    try {
                        super.success(invocation);
                    } catch (NullPointerException e) {
                        successSafe(invocation);
                    }
                }

                // Reads the three output arguments directly and builds the TransportInfo itself,
                // then sends it down the same received path as a normal reply.
                private void successSafe(ActionInvocation invocation) {
                    Map<String, ActionArgumentValue> args = invocation.getOutputMap();

                    // Mandatory

                    String currentTransportState = (String)args.get("CurrentTransportState").getValue();
                    String currentTransportStatus = (String)args.get("CurrentTransportStatus").getValue();
                    String currentSpeed = (String)args.get("CurrentSpeed").getValue();

                    // A null state value becomes CUSTOM instead of failing; a non-null value goes
                    // through valueOrCustomOf, and the status below is handled the same way.
                    TransportState ts = TransportState.CUSTOM;
                    if (currentTransportState != null)
                        ts = TransportState.valueOrCustomOf(currentTransportState);

                    TransportStatus tstat = TransportStatus.CUSTOM;
                    if (currentTransportStatus != null)
                        tstat = TransportStatus.valueOrCustomOf(currentTransportStatus);

                    // The speed string is passed through as read, even when it is null.
                    TransportInfo transportInfo = new TransportInfo(ts, tstat, currentSpeed);
                    received(invocation, transportInfo);
                }

                @Override
                public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                    Log.d(TAG, "Receive transport info info: " + transportInfo);
                    if (rendererInfoProcessor != null) {
                        rendererInfoProcessor.process(transportInfo);
                    }
                }
            };
            mControlPoint.execute(callback);
        }
    }
}
