/*
 * Play event for a single title; the base class requires the item to be non-null.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.item_new.BaseTitle;

public class PlayItemEvent extends PlayEvent<BaseTitle>{

    public PlayItemEvent(BaseTitle item) {
        super(item);
    }
}
