/*
 * Handles media-open events for Vod media by doing nothing; the override is empty.
 */
package com.calvezo.app.statistics.lastwatched;

import com.calvezo.app.statistics.event.MediaEvent;

public class LastWatchedVodInfoPersister extends AbstractLastWatchedMediaInfoPersister {

    @Override
    public void onOpen(final MediaEvent.MediaOpen event) {

    }

}
