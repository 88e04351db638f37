/*
 * Kinds of catalog entry that title and library items are tagged with.
 */
package com.calvezo.app.api.model.premium.item_new;

public enum ItemClassification {
    MOVIE,
    SHOW,
    SEASON,
    EPISODE,
    MOVIE_BUNDLE;
}
