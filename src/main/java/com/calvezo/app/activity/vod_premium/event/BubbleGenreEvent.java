/*
 * Bubble event carrying the tapped genre, which is stored as given with no null check.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.genre.Genre;

public class BubbleGenreEvent implements BubbleEvent {

    private Genre mGenre;

    public BubbleGenreEvent(Genre genre) {
        mGenre = genre;
    }

    public Genre getGenre() {
        return mGenre;
    }
}
