/*
 * Event posted on the EventBus when a genre row is tapped, carrying the tapped genre.
 */
package com.calvezo.app.fragment.vod.event;

import com.calvezo.app.api.model.vod.Genre;

public interface GenreListFragmentEvent {

    public static final class Click {

        private final Genre mGenre;

        public Click(Genre genre) {
            mGenre = genre;
        }

        public Genre getGenre() {
            return mGenre;
        }

    }

}
