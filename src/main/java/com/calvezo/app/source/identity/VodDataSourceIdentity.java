/*
 * Keys a movie data source by the movie's id under type "movie", which keeps it apart from other
 * identity kinds with equal ids.
 */
package com.calvezo.app.source.identity;

import com.calvezo.app.api.model.vod.Movie;

import java.io.Serializable;

public class VodDataSourceIdentity extends AbstractDataSourceIdentity implements Serializable {

    public static final String CONTENT_TYPE = "movie";

    public VodDataSourceIdentity(final Movie movie) {
        super(movie.getId());
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

}
