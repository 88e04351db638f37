/*
 * Library entry that belongs to a group and carries its position number, which LibraryGroupItem
 * sorts its children by. Equality still comes from LibraryItem and uses the title id only.
 */
package com.calvezo.app.api.model.premium.item_new;

public class LibraryBundledItem extends LibraryItem implements BaseBundledBrowseItem {

    private final int mItemNumber;

    public LibraryBundledItem(long titleId, ItemClassification itemClassification, String boxartPrefix,
                              String name, int duration, int criticsScore, int flixsterRating, int itemNumber) {
        super(titleId, itemClassification, boxartPrefix, name, duration, criticsScore, flixsterRating);
        mItemNumber = itemNumber;
    }

    @Override
    public int getItemNumber() {
        return mItemNumber;
    }

}
