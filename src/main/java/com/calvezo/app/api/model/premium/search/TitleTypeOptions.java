/*
 * Names the kinds of title a search can be narrowed to; Gson maps each constant to its annotated
 * string, so TV_SHOW is read from and written as "TV_Show".
 */
package com.calvezo.app.api.model.premium.search;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum TitleTypeOptions implements GsonDeserializible {
    @SerializedName("All")
    ALL,

    @SerializedName("Movie")
    MOVIE,

    @SerializedName("TV_Show")
    TV_SHOW;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
