/*
 * Browse item holding child items of type T, plus a count and the purchased subset.
 */
package com.calvezo.app.api.model.premium.item_new;

import java.util.List;

public interface BaseGroupBrowseItem<T extends BaseBundledBrowseItem> extends BaseBrowseItem {
    List<? extends T> getItems();
    int getItemsCount();
    List<? extends T> getPurchasedItems();
}
