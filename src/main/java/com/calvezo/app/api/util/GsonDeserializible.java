package com.calvezo.app.api.util;

/**
 * Marker interface for models which are intended to be deserialized with Gson.
 */
public interface GsonDeserializible {
}
