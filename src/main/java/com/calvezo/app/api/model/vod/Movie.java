/*
 * A VOD item that is either a standalone movie or an episode of a series. It holds its streams
 * keyed by string, a parent id, an episode number and a duration, and it always reports
 * ContentType.MOVIE.
 */
package com.calvezo.app.api.model.vod;

import com.calvezo.app.api.model.Stream;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Map;

public final class Movie extends ContentItem {
    @SerializedName("streams")
    private final Map<String, Stream> mStreams;

    @SerializedName("parent_id")
    private final int mParentId;

    @SerializedName("episode_number")
    private int mEpisodeNumber;

    @SerializedName("duration")
    private long mDuration;

    public Movie(int id, String title, Collection<Genre> genres, int parentId, Map<String, Stream> streams) {
        super(id, title, genres);
        mParentId = parentId;

        if(streams != null) {
            mStreams = streams;
        }
        else {
            mStreams = null;
        }
    }

    public int getParentId() {
        return mParentId;
    }

    public int getEpisodeNumber() {
        return mEpisodeNumber;
    }

    public boolean isEpisode() {
        // Both values must be positive. For example, a parent id of 12 with episode number 0 still
        // counts as a standalone movie.
        return mParentId > 0 && mEpisodeNumber > 0;
    }

    public Collection<Stream> getStreams() {
        // Returns the map's values view, not a copy.
        return mStreams.values();
    }

    public long getDuration() {
        return mDuration;
    }

    @Override
    public String getContentType() {
        return ContentType.MOVIE;
    }
}
