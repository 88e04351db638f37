/*
 * Event carrying a submitted search query, stored as given, so it may be null or empty.
 */
package com.calvezo.app.activity.vod_premium.event;

public class SubmitSearchEvent {

    private final String mSearchQuery;

    public SubmitSearchEvent(String searchQuery) {
        mSearchQuery = searchQuery;
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }
}
