/*
 * Content types whose toString yields the lowercase name, as sent in the content_type query.
 */
package com.calvezo.app.api.contoller.vod;

public enum ContentType {
    MOVIES,
    SERIES;

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
