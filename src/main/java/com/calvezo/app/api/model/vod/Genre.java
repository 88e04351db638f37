/*
 * Describes a VOD genre decoded from JSON, with its id, name, description, slug and list of logos.
 * It implements Parcelable so Android can pass it between components. A genre with the sentinel id
 * SELECT_ALL_ID, built by createSelectAll with a localized label, stands for choosing every genre.
 * Equality and hashing use the id alone.
 */
package com.calvezo.app.api.model.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Genre implements Parcelable {
    public static final int SELECT_ALL_ID = -100;

    public static class List extends ArrayList<Genre> {}

    @SerializedName("id")
    private final int mId;

    @SerializedName("name")
    private final String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("slug")
    private String mSlug;

    @SerializedName("images")
    private Logo.List mLogos;

    public static Genre createSelectAll() {
        return new Genre(SELECT_ALL_ID, CalveZoTV.getInstance().getString(R.string.vod_genre_select_item));
    }

    public Genre(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSlug() {
        return mSlug;
    }

    public Logo.List getLogos() {
        return mLogos;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the id, title, description and slug in this order, and createFromParcel must read
        // them back in the same order. The logo list is not written, so a genre restored from a
        // parcel has no logos.
        parcel.writeInt(mId);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeString(mSlug);
    }

    public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {
        public Genre createFromParcel(Parcel in) {
            final int id = in.readInt();
            final String title = in.readString();
            final String description = in.readString();
            final String slug = in.readString();
            final Genre genre = new Genre(id, title);
            genre.mDescription = description;
            genre.mSlug = slug;
            return genre;
        }

        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        // Comparing classes instead of using instanceof means an instance of a subclass never
        // equals a plain Genre, even when the ids match. Past this check, only the id is compared.
        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Genre genre = (Genre) obj;

        if(mId != genre.mId) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
