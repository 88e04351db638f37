/*
 * Display information for a source: title, description, creator, genre and art URL. It has no
 * public setters; values are set only through the nested Builder, which writes straight into one
 * Metadata instance and returns that same instance from build. Unset text fields read Unknown and
 * the art URL reads empty. equals and hashCode cover all five fields and accept nulls, since the
 * builder setters pass null through.
 */
package com.calvezo.player.source;

import java.io.Serializable;

public final class Metadata implements Serializable {

    public static final String UNKNOWN = "Unknown";

    private String mTitle = UNKNOWN;
    private String mDescription = UNKNOWN;
    private String mCreator = UNKNOWN;
    private String mGenre = UNKNOWN;
    private String mArtUrl = "";

    /**
     * Private so that instances come only from Builder.
     */
    private Metadata() {
    }

    public String getTitle() {
        return mTitle;
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    private void setDescription(String description) {
        mDescription = description;
    }

    public String getCreator() {
        return mCreator;
    }

    private void setCreator(String creator) {
        mCreator = creator;
    }

    public String getGenre() {
        return mGenre;
    }

    private void setGenre(String genre) {
        mGenre = genre;
    }

    public String getArtUrl() {
        return mArtUrl;
    }

    private void setArtUrl(String artUrl) {
        mArtUrl = artUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Metadata)) return false;

        Metadata metadata = (Metadata) o;

        // Each field comparison treats two nulls as equal and null against non-null as different,
        // matching the null values the builder setters can store.
        if (mArtUrl != null ? !mArtUrl.equals(metadata.mArtUrl) : metadata.mArtUrl != null) {
            return false;
        }
        if (mCreator != null ? !mCreator.equals(metadata.mCreator) : metadata.mCreator != null) {
            return false;
        }
        if (mDescription != null ? !mDescription.equals(metadata.mDescription) : metadata.mDescription != null) {
            return false;
        }
        if (mGenre != null ? !mGenre.equals(metadata.mGenre) : metadata.mGenre != null) {
            return false;
        }
        if (mTitle != null ? !mTitle.equals(metadata.mTitle) : metadata.mTitle != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual multiplier of 31, a null field
        // counting as 0, so equal objects get equal hashes.
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mCreator != null ? mCreator.hashCode() : 0);
        result = 31 * result + (mGenre != null ? mGenre.hashCode() : 0);
        result = 31 * result + (mArtUrl != null ? mArtUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final String separator = ", ";
        // Reads through the getters, so null fields print as the text null.
        return "Metadata: [title: " + getTitle() +
                separator + "description: " + getDescription() +
                separator + "creator: " + getCreator() +
                separator + "genre: " + getGenre() +
                separator + "art: " + getArtUrl() + "]";
    }

    public static class Builder {

        /**
         * Created once per builder; every setter writes into it and build returns it, so setters
         * called after build change the object already returned and a second build returns the
         * same instance.
         */
        private final Metadata mMetadata = new Metadata();

        public Builder setTitle(String title) {
            mMetadata.setTitle(title);
            return this;
        }

        public Builder setDescription(String description) {
            mMetadata.setDescription(description);
            return this;
        }

        public Builder setCreator(String creator) {
            mMetadata.setCreator(creator);
            return this;
        }

        public Builder setGenre(String genre) {
            mMetadata.setGenre(genre);
            return this;
        }

        public Builder setArtUrl(String artUrl) {
            mMetadata.setArtUrl(artUrl);
            return this;
        }

        public Metadata build() {
            return mMetadata;
        }

    }

}
