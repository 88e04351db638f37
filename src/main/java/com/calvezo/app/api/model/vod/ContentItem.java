/*
 * Base type for video-on-demand items decoded from JSON, extended by Movie and Series. Each
 * subclass reports its kind through getContentType as one of the ContentType string codes. The
 * class holds the id, title, description, poster, genres and slug. It also offers helpers that
 * join genre names into one string and pick a preview poster url.
 */
package com.calvezo.app.api.model.vod;

import com.google.common.base.Joiner;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ContentItem {

    public static class ContentType {
        public static final String MOVIE = "0";
        public static final String SERIES = "1";
    }

    @SerializedName("id")
    private final int mId;

    @SerializedName("title")
    private final String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("poster")
    private Image mPoster;

    @SerializedName("genres")
    private final Collection<Genre> mGenres;

    @SerializedName("slug")
    private String mSlug;

    public ContentItem(int id, String title, Collection<Genre> genres) {
        mId = id;
        mTitle = title;
        mGenres = genres;
    }

    public abstract String getContentType();

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public Collection<Genre> getGenres() {
        return mGenres;
    }

    public String getGenresAsCommaString() {
        // Joins each genre's toString, which is its title, with ", " and skips null entries. For
        // example, the genres Drama and Comedy give "Drama, Comedy".
        return Joiner.on(", ").skipNulls().join(getGenres());
    }

    public Image getPoster() {
        return mPoster;
    }

    /**
     * @return url of the 220p poster thumbnail, or of the poster itself if there is none
     */
    public String getPreviewLogoAsString() {
        String logoUrl = null;

        // With no poster the method returns null. When the poster has no thumbnail map, getThumb
        // returns null and the code uses the poster's own url instead.
        if(mPoster != null) {
            final Image thumb = mPoster.getThumb(Image.Type.THUMB_220P);
            logoUrl = thumb != null ? thumb.getUrl() : mPoster.getUrl();
        }

        return logoUrl;
    }

    public String getSlug() {
        return mSlug;
    }

    @Override
    public String toString() {
        return "ContentItem {id=" + mId + ", title='" + mTitle + "'}";
    }

    public static class List extends ArrayList<ContentItem> {}
}
