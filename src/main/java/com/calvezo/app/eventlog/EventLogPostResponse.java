package com.calvezo.app.eventlog;

/**
 * The empty response
 */
public class EventLogPostResponse {
    public EventLogPostResponse() {
        // Empty
    }
}
