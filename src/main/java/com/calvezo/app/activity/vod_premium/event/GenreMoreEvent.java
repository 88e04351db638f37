/*
 * Event carrying a genre, which the genres adapter posts when a leaf genre row is clicked.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.genre.Genre;

public class GenreMoreEvent {

    private final Genre mGenre;

    public GenreMoreEvent(Genre genre) {
        mGenre = genre;
    }

    public Genre getGenre() {
        return mGenre;
    }
}
