/*
 * Feeds group names to the genres spinner, using one layout for the closed spinner and another for
 * the dropdown rows; both show the name found at the same position of the list passed in.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

import java.util.List;

public class PremiumGenresSpinnerAdapter extends ArrayAdapter<String> {
    private List<String> mGenreGroupsList;
    private LayoutInflater mLayoutInflater;

    /**
     * The list is kept as given, so later changes to it are seen by both view methods; the layout
     * passed to super serves only ArrayAdapter's own views, which both overrides replace.
     */
    public PremiumGenresSpinnerAdapter(final Context context, final int layout, final List<String> genreGroupsList) {
        super(context, layout, genreGroupsList);
        mGenreGroupsList = genreGroupsList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        final View spinnerRow = mLayoutInflater.inflate(R.layout.premium_spinner_genre_item, parent, false);

        final TextView genreGroup = (TextView) spinnerRow.findViewById(R.id.genre_group_name);
        genreGroup.setText(mGenreGroupsList.get(position));
        return spinnerRow;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final View spinnerRow = mLayoutInflater.inflate(R.layout.premium_spinner_genre_item_dropdown, parent, false);

        final TextView genreGroup = (TextView) spinnerRow.findViewById(R.id.genre_group_name);
        genreGroup.setText(mGenreGroupsList.get(position));
        return spinnerRow;
    }

}
