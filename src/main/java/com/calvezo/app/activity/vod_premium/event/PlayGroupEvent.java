/*
 * Play event for a group browse item together with a number inside that group. The one-argument
 * constructor passes 1 as the number. The two-argument constructor stores any int, including zero
 * or a negative value, without a range check.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.item_new.BaseBundledBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseGroupBrowseItem;

public class PlayGroupEvent extends PlayEvent<BaseGroupBrowseItem<? extends BaseBundledBrowseItem>> {

    private final int mItemNumber;

    public PlayGroupEvent(BaseGroupBrowseItem<? extends BaseBundledBrowseItem> item, int itemNumber) {
        super(item);
        mItemNumber = itemNumber;
    }

    public PlayGroupEvent(BaseGroupBrowseItem<? extends BaseBundledBrowseItem> item) {
        this(item, 1);
    }

    public int getItemNumber() {
        return mItemNumber;
    }
}
