/*
 * Adds to FullTitle the genres read from the listOfGenres key; the list stays null when that key
 * is missing.
 */
package com.calvezo.app.api.model.premium.title;

import com.calvezo.app.api.model.premium.genre.Genre;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FullTitleCategorized extends FullTitle {

    @SerializedName("listOfGenres")
    private List<Genre> mGenres;

    public List<Genre> getGenres() {
        return mGenres;
    }
}
