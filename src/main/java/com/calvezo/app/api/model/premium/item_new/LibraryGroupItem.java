/*
 * Library entry that groups LibraryBundledItem children in a set and hands them out sorted by item
 * number. Children are added and removed one at a time through addItem and removeItem.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import java.util.List;
import java.util.Set;

public class LibraryGroupItem extends LibraryItem implements BaseGroupBrowseItem<LibraryBundledItem> {

    /**
     * A HashSet built on LibraryItem equality: adding a second child with an existing title id is
     * ignored, and removeItem matches by title id alone.
     */
    private final Set<LibraryBundledItem> mItems = Sets.newHashSet();

    public LibraryGroupItem(long titleId, ItemClassification itemClassification, String boxartPrefix,
                            String name, int duration, int criticsScore, int flixsterRating) {
        super(titleId, itemClassification, boxartPrefix, name, duration, criticsScore, flixsterRating);
    }

    @Override
    public List<LibraryBundledItem> getItems() {
        // Sorts a fresh copy on each call. Ints.compare orders by item number without risking
        // subtraction overflow, and children with equal numbers keep the set's iteration order.
        return new Ordering<LibraryBundledItem>() {
            @Override
            public int compare(LibraryBundledItem left, LibraryBundledItem right) {
                return Ints.compare(left.getItemNumber(), right.getItemNumber());
            }
        }.sortedCopy(mItems);
    }

    @Override
    public List<LibraryBundledItem> getPurchasedItems() {
        // Every child counts as purchased here, so this returns the same sorted list as getItems.
        return getItems();
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    public void addItem(LibraryBundledItem item) {
        mItems.add(item);
    }

    public void removeItem(LibraryBundledItem item) {
        mItems.remove(item);
    }

}
