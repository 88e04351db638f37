/*
 * Event carrying the id and name of a clicked movie. Both values are fixed at construction, and
 * the name may be null.
 */
package com.calvezo.app.activity.vod_premium.event;

public class MovieAlsoWatchedClickedEvent {

    private final long mMovieId;

    private final String mMovieName;

    public MovieAlsoWatchedClickedEvent(long movieId, String movieName) {
        mMovieId = movieId;
        mMovieName = movieName;
    }

    public long getMovieId() {
        return mMovieId;
    }

    public String getMovieName() {
        return mMovieName;
    }
}
