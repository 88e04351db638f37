/*
 * Groups a bundle's contents list and cast list, with an optional parent entry, into one
 * serializable holder. The only derived value is the highest item number among the contents.
 */
package com.calvezo.app.api.model.premium.bundle;

import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;

import java.io.Serializable;

public class BundleContentItem implements Serializable {

    private BundleContent mParent;
    private BundleContentsList mItems;
    private CastMembersList mCastMembers;

    public BundleContentItem(BundleContent parent, BundleContentsList items, CastMembersList castMembers) {
        mParent = parent;
        mItems = items;
        mCastMembers = castMembers;
    }

    /**
     * Leaves mParent null, so getBundleContent returns null for objects built this way.
     */
    public BundleContentItem(BundleContentsList items, CastMembersList castMembers) {
        mItems = items;
        mCastMembers = castMembers;
    }

    public BundleContent getBundleContent() {
        return mParent;
    }

    public BundleContentsList getBundleContentsList() {
        return mItems;
    }

    public CastMembersList getCastMembers() {
        return mCastMembers;
    }

    /**
     * Returns the largest item number, not the list size. For example, entries numbered 1, 2 and 5
     * give 5. An empty contents list makes Ordering.max throw NoSuchElementException.
     */
    public int getItemsCount() {
        Ordering<BundleContent> order = new Ordering<BundleContent>() {
            @Override
            public int compare(BundleContent a, BundleContent b) {
                return Ints.compare(a.getItemNumber(), b.getItemNumber());
            }
        };
        BundleContent max = order.max(getBundleContentsList().getBundleContents());
        return max.getItemNumber();
    }
}
