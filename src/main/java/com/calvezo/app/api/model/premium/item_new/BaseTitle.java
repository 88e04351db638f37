/*
 * Browse item with full detail: descriptive text, release year, rating strings, sku units and
 * cast. getFullName gives a display name that implementations may build from parent names.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.api.model.premium.sku.SkuUnit;

import java.util.Collection;

public interface BaseTitle extends BaseBrowseItem {
    String getFullName();
    String getReleaseYear();
    boolean hasUv();
    String getMpaaRating();
    String getCanadianRating();
    String getSynopsis();
    int getDuration();
    Collection<? extends SkuUnit> getSkuUnits();
    CastMembersList getCastMembersList();
}
