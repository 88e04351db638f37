/*
 * A VOD item for a series that holds the episode count, an ordered list of integers from the
 * "episodes" key and a series number, and always reports ContentType.SERIES.
 */
package com.calvezo.app.api.model.vod;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.LinkedList;

public final class Series extends ContentItem {
    @SerializedName("episodes_count")
    private int mEpisodesCount;

    @SerializedName("episodes")
    private LinkedList<Integer> mEpisodes;

    @SerializedName("series_number")
    private int mSeriesNumber;

    public Series(int id, String title, Collection<Genre> genres) {
        super(id, title, genres);
    }

    @Override
    public String getContentType() {
        return ContentType.SERIES;
    }

    public int getEpisodesCount() {
        return mEpisodesCount;
    }

    public LinkedList<Integer> getEpisodes() {
        return mEpisodes;
    }

    public int getSeriesNumber() {
        return mSeriesNumber;
    }

    public int getFirstEpisode() {
        final LinkedList<Integer> episodes = getEpisodes();
        // Returns the first entry of the list. When the list is missing or empty it returns 0, so
        // callers get 0 instead of an exception.
        if(episodes != null && !episodes.isEmpty()) {
            return episodes.getFirst();
        }

        return 0;
    }
}
