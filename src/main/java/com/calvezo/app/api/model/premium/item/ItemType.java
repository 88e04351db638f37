/*
 * Maps title classification strings in JSON, such as TV_Season, to constants through
 * SerializedName. BrowseItemExt turns them into item classifications and treats OTHER as a movie.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum ItemType implements GsonDeserializible, Serializable {
    @SerializedName("Movie")
    MOVIE,

    @SerializedName("TV_Show")
    TV_SHOW,

    @SerializedName("TV_Season")
    TV_SEASON,

    @SerializedName("TV_Episode")
    TV_EPISODE,

    @SerializedName("Other")
    OTHER;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
