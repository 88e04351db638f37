/*
 * Lists the wheel items a full title can offer, each read from a lower-case JSON key such as
 * "m_cast_bios"; FullTitle keeps them as a list.
 */
package com.calvezo.app.api.model.premium.title;

import com.google.gson.annotations.SerializedName;

/**
 * This enum does not override toString, unlike the search and SKU enums, so toString returns the
 * constant name, such as S_ALL, not the JSON key. Gson reads an unknown key as null.
 */
public enum WheelOption {
    /**
     * All
     */
    @SerializedName("s_all")
    S_ALL,

    /**
     * Genres
     */
    @SerializedName("s_genres")
    S_GENRES,

    /**
     * Mood
     */
    @SerializedName("s_mood")
    S_MOOD,

    /**
     * Plot
     */
    @SerializedName("s_plot")
    S_PLOT,

    /**
     * Time
     */
    @SerializedName("s_time")
    S_TIME,

    /**
     * Place
     */
    @SerializedName("s_place")
    S_PLACE,

    /**
     * Audience
     */
    @SerializedName("s_audience")
    S_AUDIENCE,

    /**
     * Praise
     */
    @SerializedName("s_praise")
    S_PRAISE,

    /**
     * Cast Bios
     */
    @SerializedName("m_cast_bios")
    M_CAST_BIOS,

    /**
     * Images
     */
    @SerializedName("m_images")
    M_IMAGES,

    /**
     * Critics
     */
    @SerializedName("r_critics")
    R_CRITICS,

    /**
     * User Reviews
     */
    @SerializedName("r_user_revs")
    R_USER_REVS,

    /**
     * Cast & Crew
     */
    @SerializedName("m_cast_crew")
    M_CAST_CREW,

    /**
     * Scenes
     */
    @SerializedName("w_scenes")
    W_SCENES,

    /**
     * Credits
     */
    @SerializedName("m_credits")
    M_CREDITS,

    /**
     * Technical details
     */
    @SerializedName("m_technical_details")
    M_TECHNICAL_DETAILS
}
