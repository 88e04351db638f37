package com.calvezo.app.event;

public interface AdsConfigReceivedEventListener {
    /**
     * Received event about ads config received
     */
    void onEventMainThread(final AdsConfigReceivedEvent event);
}
