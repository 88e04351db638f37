/*
 * Event carrying a browse item. The Movie, Series and Bundle subclasses only forward the item, so
 * a subscriber can tell the kind of item from the event's class. The item is stored without a null
 * check.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;

public class BrowseItemEvent {

    private final BaseBrowseItem mItem;

    public BrowseItemEvent(BaseBrowseItem item) {
        mItem = item;
    }

    public BaseBrowseItem getItem() {
        return mItem;
    }

    public static class Movie extends BrowseItemEvent {

        public Movie(BaseBrowseItem item) {
            super(item);
        }
    }

    public static class Series extends BrowseItemEvent {

        public Series(BaseBrowseItem item) {
            super(item);
        }
    }

    public static class Bundle extends BrowseItemEvent {

        public Bundle(BaseBrowseItem item) {
            super(item);
        }
    }
}
