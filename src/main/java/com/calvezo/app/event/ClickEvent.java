package com.calvezo.app.event;

/**
 * Click events posted from the UI for other components to handle.
 */
public interface ClickEvent {
    /**
     * Error retry button pressed event
     */
    final class ErrorRetryClick { }
}
