/*
 * Names the fields a search can match on; Gson maps each constant to the capitalized string on its
 * annotation, so ACTOR is read from and written as "Actor".
 */
package com.calvezo.app.api.model.premium.search;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum SearchOptions implements GsonDeserializible {
    @SerializedName("Title")
    TITLE,

    @SerializedName("Actor")
    ACTOR,

    @SerializedName("Director")
    DIRECTOR,

    @SerializedName("Writer")
    WRITER,

    @SerializedName("Keyword")
    KEYWORD;

    @Override
    public String toString() {
        // Delegates to EnumUtils.enumToString rather than returning the constant name.
        return EnumUtils.enumToString(this);
    }
}
