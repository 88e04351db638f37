/*
 * Holds genres for a spinner and always inserts a select-all entry before the given list.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.calvezo.app.api.model.vod.Genre;

import java.util.List;

public class GenreSpinnerAdapter extends ArrayAdapter<Genre> {

    public GenreSpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public void setGenres(List<Genre> genres) {
        // clear, add and addAll each notify the spinner unless notification has been turned off.
        clear();
        add(Genre.createSelectAll());
        addAll(genres);
    }

}
