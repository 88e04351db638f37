/*
 * Delete event subtype that passes its download ids straight to the base class; only its type sets
 * it apart.
 */
package com.calvezo.app.download.event;

public class DownloadDeleteRequestedEvent extends AbstractDownloadDeleteEvent {

    public DownloadDeleteRequestedEvent(final long... downloadIds) {
        super(downloadIds);
    }
}
