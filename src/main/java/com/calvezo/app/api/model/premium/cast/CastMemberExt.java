/*
 * Adds a photo URL and biography to a cast entry while keeping the parent's equality, hashing and
 * ordering, so these extra fields never affect comparisons.
 */
package com.calvezo.app.api.model.premium.cast;

import com.google.gson.annotations.SerializedName;

/**
 * @noinspection FieldCanBeLocal
 */
public class CastMemberExt extends CastMember {

    @SerializedName("snapURL")
    private String mSnapUrl;

    @SerializedName("bio")
    private String mBio;

    public String getSnapUrl() {
        return mSnapUrl;
    }

    public String getBio() {
        return mBio;
    }

    @Override
    public String toString() {
        // Appends a second braced block after the parent's text, e.g.
        // CastMember{...}{mSnapUrl='…', mBio='…'}.
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append("{mSnapUrl='").append(mSnapUrl).append('\'');
        sb.append(", mBio='").append(mBio).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
