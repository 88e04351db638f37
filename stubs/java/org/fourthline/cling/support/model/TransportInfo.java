// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.TransportInfo: the answer to
// GetTransportInfo.
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.action.ActionArgumentValue;

import java.util.Map;

public class TransportInfo {
    private final TransportState mCurrentTransportState;
    private final TransportStatus mCurrentTransportStatus;
    private final String mCurrentSpeed;

    /**
     * Throws NullPointerException when an argument is missing or its value is null.
     */
    public TransportInfo(Map<String, ActionArgumentValue> args) {
        this(TransportState.valueOrCustomOf((String) args.get("CurrentTransportState").getValue()),
                TransportStatus.valueOrCustomOf((String) args.get("CurrentTransportStatus").getValue()),
                (String) args.get("CurrentSpeed").getValue());
    }

    public TransportInfo(TransportState currentTransportState, TransportStatus currentTransportStatus,
                         String currentSpeed) {
        mCurrentTransportState = currentTransportState;
        mCurrentTransportStatus = currentTransportStatus;
        mCurrentSpeed = currentSpeed;
    }

    public TransportState getCurrentTransportState() {
        return mCurrentTransportState;
    }

    public TransportStatus getCurrentTransportStatus() {
        return mCurrentTransportStatus;
    }

    public String getCurrentSpeed() {
        return mCurrentSpeed;
    }

    @Override
    public String toString() {
        return "(TransportInfo) " + mCurrentTransportState + " " + mCurrentTransportStatus + " " + mCurrentSpeed;
    }
}
