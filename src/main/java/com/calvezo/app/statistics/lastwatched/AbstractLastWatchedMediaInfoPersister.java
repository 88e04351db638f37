package com.calvezo.app.statistics.lastwatched;

import com.calvezo.app.statistics.event.MediaEvent;

public abstract class AbstractLastWatchedMediaInfoPersister {

    protected LastWatchedMediaInfoTracker mLastWatchedMediaInfoTracker;

    {
        // Each persister owns its own tracker, so a new persister starts with no tracking units
        // and marked dirty.
        mLastWatchedMediaInfoTracker = new LastWatchedMediaInfoTracker();
    }

    /**
     * Persists on open media basic info before playing (on mediaOpen event)
     * @param mediaEvent - event type
     */
    public abstract void onOpen(final MediaEvent.MediaOpen mediaEvent);

    /**
     * Persists on stop (pause) record of time that was passed from start of media playing and time of stop playing.
     */
    public void onStop() {
        // Watch time is fixed before persisting so the stored row carries the time up to the stop.
        mLastWatchedMediaInfoTracker.fixateWatchTime();
        mLastWatchedMediaInfoTracker.persistLastWatchedMediaInfo();
    }

    /**
     * Persists on start only when data is dirty (so possible slight changes in tracking units was normally
     * tracked by {@link LastWatchedMediaInfoTracker}) and sets user watch time as start time.
     */
    public void onStart() {
        // Dirtiness is read before fixateStartWatchTime, which marks the tracker dirty whenever it
        // holds units; read afterwards, every start with units would persist.
        final boolean persistOnStart = mLastWatchedMediaInfoTracker.isDirty();

        mLastWatchedMediaInfoTracker.fixateStartWatchTime();

        if (persistOnStart) {
            mLastWatchedMediaInfoTracker.persistLastWatchedMediaInfo();
        }
    }

    /**
     * Adds tracking unit
     * @param trackingUnit to add. A successful add marks the tracker as dirty.
     * @return true is success add operation, false otherwise
     */
    public boolean addTrackingUnit(final LastWatchedMediaInfoTrackingUnit trackingUnit) {
        return mLastWatchedMediaInfoTracker.add(trackingUnit);
    }

}
