// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.PositionInfo: the answer to
// GetPositionInfo.
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionArgumentValue;

import java.util.Map;

public class PositionInfo {
    private final String mTrackDuration;
    private final String mTrackURI;
    private final String mRelTime;

    public PositionInfo(Map<String, ActionArgumentValue> args) {
        // Only three outputs are read here, whereas Cling's PositionInfo also reads the track
        // number, track metadata, absolute time and counters.
        mTrackDuration = (String) args.get("TrackDuration").getValue();
        mTrackURI = (String) args.get("TrackURI").getValue();
        mRelTime = (String) args.get("RelTime").getValue();
    }

    public String getTrackURI() {
        return mTrackURI;
    }

    public long getTrackDurationSeconds() {
        return mTrackDuration == null ? 0 : ModelUtil.fromTimeString(mTrackDuration);
    }

    public long getTrackElapsedSeconds() {
        return mRelTime == null ? 0 : ModelUtil.fromTimeString(mRelTime);
    }

    @Override
    public String toString() {
        return "(PositionInfo) " + mTrackURI + " " + mRelTime + " / " + mTrackDuration;
    }
}
