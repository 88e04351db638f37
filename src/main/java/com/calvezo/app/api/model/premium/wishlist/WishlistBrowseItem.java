/*
 * Browse item extended with the date it was added, kept as the raw string from the dateAdded key.
 */
package com.calvezo.app.api.model.premium.wishlist;

import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.google.gson.annotations.SerializedName;

public class WishlistBrowseItem extends BrowseItemExt {
    
    @SerializedName("dateAdded")
    private String mDateAdded;

    public WishlistBrowseItem() {
    }

    public String getDateAdded() {
        return mDateAdded;
    }
}
