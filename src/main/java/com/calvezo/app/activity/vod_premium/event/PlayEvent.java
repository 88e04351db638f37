/*
 * Abstract base for play events, generic over the browse item type. The constructor rejects a null
 * item through Guava's checkNotNull, which throws NullPointerException, so getItem never returns
 * null.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.google.common.base.Preconditions;

public abstract class PlayEvent<T extends BaseBrowseItem> {

    private final T mItem;

    public PlayEvent(T item) {
        mItem = Preconditions.checkNotNull(item);
    }

    public T getItem() {
        return mItem;
    }
}
