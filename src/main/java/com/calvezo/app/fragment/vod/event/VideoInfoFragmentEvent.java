/*
 * Event types for the video info screen: a loaded content item, a failed load that carries its
 * movie id, and four click signals.
 */
package com.calvezo.app.fragment.vod.event;

import com.calvezo.app.api.model.vod.ContentItem;

public interface VideoInfoFragmentEvent {

    public static final class Loaded {

        private final ContentItem mContentItem;

        public Loaded(ContentItem contentItem) {
            mContentItem = contentItem;
        }

        public ContentItem getContentItem() {
            return mContentItem;
        }

    }

    public static final class Failed {

        private final int mMovieId;

        public Failed(int movieId) {
            mMovieId = movieId;
        }

        public int getMovieId() {
            return mMovieId;
        }

    }

    /**
     * Carries no data, so the event's type alone is the signal, as with the two episode clicks
     * below.
     */
    public static final class SubscribeClick {
    }

    public static class PrevNextClick {

        private final int mId;

        public PrevNextClick(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

    }

    public static final class SelectEpisodeClick {
    }

    public static final class InfoEpisodeClick {
    }

}
