/*
 * A page of extended browse items for the genre id read from the genreID key.
 */
package com.calvezo.app.api.model.premium.browse;

import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.google.gson.annotations.SerializedName;

public class BrowseByGenreList extends BaseBrowseList<BrowseItemExt> {
    @SerializedName("genreID")
    private int mGenreId;

    public int getGenreId() {
        return mGenreId;
    }
}
