/*
 * Holds the base URI for event uploads and a map from event names to request paths; getPath
 * returns null for any name the map lacks.
 */
package com.calvezo.app.eventlog;

import java.util.Map;

/**
 * The event log config
 */
public class EventLogConfig {
    private Map<String, String> mEvents;
    private String mUri;

    public EventLogConfig(String uri, Map<String, String> events) {
        mUri = uri;
        mEvents = events;
    }

    public String getUri() {
        return mUri;
    }

    public String getPath(String eventName) {
        return mEvents.containsKey(eventName) ? mEvents.get(eventName) : null;
    }
}
