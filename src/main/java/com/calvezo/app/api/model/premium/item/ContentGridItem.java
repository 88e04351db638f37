/*
 * Holds one row of the content grid in parental guidance data: a name, an integer rating and
 * description text, all read from JSON and exposed read-only.
 */
package com.calvezo.app.api.model.premium.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentGridItem implements Serializable {

    @SerializedName("name")
    private String mName;

    @SerializedName("rating")
    private int mRating;

    @SerializedName("description")
    private String mDescription;

    public String getName() {
        return mName;
    }

    public int getRating() {
        return mRating;
    }

    public String getDescription() {
        return mDescription;
    }

}
