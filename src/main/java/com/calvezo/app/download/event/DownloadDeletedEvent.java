/*
 * Delete event subtype that passes its ids to the base class, so listeners can tell it apart by
 * type.
 */
package com.calvezo.app.download.event;

public class DownloadDeletedEvent extends AbstractDownloadDeleteEvent {

    public DownloadDeletedEvent(final long... downloadIds) {
        super(downloadIds);
    }
}
