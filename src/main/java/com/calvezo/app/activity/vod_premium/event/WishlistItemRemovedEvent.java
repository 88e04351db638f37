/*
 * Event carrying a browse item removed from the wish list. The constructor rejects null with
 * checkNotNull, which throws NullPointerException, so getItem never returns null.
 */
package com.calvezo.app.activity.vod_premium.event;

import android.support.annotation.NonNull;

import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.google.common.base.Preconditions;

public class WishlistItemRemovedEvent {

    private final BaseBrowseItem mItem;

    public WishlistItemRemovedEvent(@NonNull BaseBrowseItem item) {
        mItem = Preconditions.checkNotNull(item);
    }

    public BaseBrowseItem getItem() {
        return mItem;
    }
}
