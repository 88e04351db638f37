/*
 * Common read-only view of any catalog entry, shared by library entries and full titles, and
 * usable with Java serialization.
 */
package com.calvezo.app.api.model.premium.item_new;

import java.io.Serializable;

public interface BaseBrowseItem extends Serializable {

    long getTitleId();
    ItemClassification getItemClassification();
    String getBoxartPrefix();
    String getName();
    boolean isInWishlist();
    boolean isPurchased();
    int getCriticsScore();
    int getFlixsterRating();
    int getDuration();

}
