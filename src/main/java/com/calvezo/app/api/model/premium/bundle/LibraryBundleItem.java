/*
 * Describes a library title or bundle as a tree. Each node carries its IDs, type, name, boxart
 * prefix and item number, and a bundle node holds its child nodes in the same type. All fields are
 * final, so after construction or Gson deserialization a node's references cannot be reassigned,
 * though the child list itself stays mutable.
 */
package com.calvezo.app.api.model.premium.bundle;

import com.calvezo.app.api.model.premium.item.ItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LibraryBundleItem implements Serializable {

    @SerializedName("isBundle")
    private final boolean mBundle;

    @SerializedName("titleID")
    private final long mTitleId;

    @SerializedName("titleType")
    private final ItemType mItemType;

    @SerializedName("name")
    private final String mName;

    @SerializedName("passID")
    private final int mPassId;

    @SerializedName("skuID")
    private final int mSkuId;

    @SerializedName("boxartPrefix")
    private final String mBoxartPrefix;

    @SerializedName("itemNumber")
    private final int mItemNumber;

    /**
     * A recursive list of the same type, which lets a bundle nest other bundles. On a node read
     * from JSON without the key, it is null.
     */
    @SerializedName("bundleItems")
    private final List<LibraryBundleItem> mBundleItems;

    /**
     * Stores every argument as given, with no checks or copying. A null bundleItems passes
     * straight through to getBundleItems.
     */
    public LibraryBundleItem(boolean bundle, long titleId, ItemType itemType, String name, int passId,
                             int skuId, String boxartPrefix, int itemNumber, List<LibraryBundleItem> bundleItems) {
        mBundle = bundle;
        mTitleId = titleId;
        mItemType = itemType;
        mName = name;
        mPassId = passId;
        mSkuId = skuId;
        mBoxartPrefix = boxartPrefix;
        mItemNumber = itemNumber;
        mBundleItems = bundleItems;
    }

    public boolean isBundle() {
        return mBundle;
    }

    public long getTitleId() {
        return mTitleId;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public String getName() {
        return mName;
    }

    public int getPassId() {
        return mPassId;
    }

    public int getSkuId() {
        return mSkuId;
    }

    public String getBoxartPrefix() {
        return mBoxartPrefix;
    }

    public int getItemNumber() {
        return mItemNumber;
    }

    /**
     * Returns the same list reference that was passed in or deserialized.
     */
    public List<LibraryBundleItem> getBundleItems() {
        return mBundleItems;
    }
}
