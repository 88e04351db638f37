/*
 * Tracks one watching span of a media item within a time window and adds that span to the item's
 * stored watch time. Times come from Session.getUserTime() and use its unit. The window start is
 * the lower bound for the watch start, and the window end caps how much time is counted.
 */
package com.calvezo.app.statistics.lastwatched;

import com.calvezo.app.api.model.Session;
import com.calvezo.mediainfo.model.lastwatched.LastWatchedMediaInfo;
import com.google.common.base.Preconditions;

class LastWatchedMediaInfoTrackingUnit {

    private LastWatchedMediaInfo mLastWatchedMediaInfo;
    private long mTimeStart, mTimeEnd, mWatchStart;

    public LastWatchedMediaInfoTrackingUnit(LastWatchedMediaInfo lastWatchedMediaInfo, long watchStart) {
        // With Long.MAX_VALUE as the end, isActual stays true and fixateWatchTime counts up to the
        // current user time.
        this(lastWatchedMediaInfo, watchStart, Long.MAX_VALUE, watchStart);
    }

    public LastWatchedMediaInfoTrackingUnit(LastWatchedMediaInfo lastWatchedMediaInfo, long timeStart, long timeEnd, long watchStart) {
        setLastWatchedMediaInfo(lastWatchedMediaInfo);
        mTimeStart = timeStart;
        mTimeEnd = timeEnd;
        setWatchStart(watchStart);
    }

    public boolean isActual() {
        return getTimeEnd() >= Session.getUserTime();
    }

    public void fixateWatchTime() {
        long timeWatched = getLastWatchedMediaInfo().getTimeWatched();
        // Example: stored 100, watch start 1000, user time 1500 and end 1300 give currentTime
        // 1300, so the new total is 400. A watch start after currentTime adds nothing.
        final long currentTime = Math.min(Session.getUserTime(), getTimeEnd());
        if (getWatchStart() <= currentTime) {
            timeWatched += (currentTime - getWatchStart());
        }
        getLastWatchedMediaInfo().setTimeWatched(timeWatched);
    }

    public LastWatchedMediaInfo getLastWatchedMediaInfo() {
        return mLastWatchedMediaInfo;
    }

    public void setLastWatchedMediaInfo(LastWatchedMediaInfo lastWatchedMediaInfo) {
        Preconditions.checkNotNull(lastWatchedMediaInfo, "Argument may not be null!");
        mLastWatchedMediaInfo = lastWatchedMediaInfo;
    }

    public long getTimeStart() {
        return mTimeStart;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public long getWatchStart() {
        return mWatchStart;
    }

    public void setWatchStart(final long watchStart) {
        // A watch start before the window start is raised to the window start, so time before the
        // window is never counted.
        mWatchStart = watchStart < getTimeStart() ? getTimeStart() : watchStart;
    }
}
