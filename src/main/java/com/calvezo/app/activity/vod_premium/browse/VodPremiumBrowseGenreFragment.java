/*
 * Browses one genre. create stores the Genre as a serializable argument. getGenre reads it back
 * both to set the title on resume and to build the GenreDataSourceFactory. Instances must come
 * from create, or getGenre throws.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.os.Bundle;

import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.calvezo.app.activity.vod_premium.data_source.GenreDataSourceFactory;
import com.calvezo.app.api.model.premium.genre.Genre;

public class VodPremiumBrowseGenreFragment extends VodPremiumBrowseFragment {

    private static final String KEY_GENRE = "KEY_GENRE";

    public static VodPremiumBrowseGenreFragment create(Genre genre) {
        VodPremiumBrowseGenreFragment fragment = new VodPremiumBrowseGenreFragment();
        // The bundle is sized for its single entry.
        Bundle args = new Bundle(1);
        args.putSerializable(KEY_GENRE, genre);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getGenre().getName());
    }

    private Genre getGenre() {
        Bundle args = getArguments();
        // createDataSourceFactory runs during onCreateView, so a fragment built without the
        // argument fails when its view is first created.
        if(args == null || !args.containsKey(KEY_GENRE))
            throw new IllegalStateException("No genre ID was provided!");
        return (Genre) args.getSerializable(KEY_GENRE);
    }

    @Override
    protected DataSourceFactory createDataSourceFactory() {
        return new GenreDataSourceFactory(getGenre());
    }

}
