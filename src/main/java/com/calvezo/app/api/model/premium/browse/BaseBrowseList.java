/*
 * Generic page of a browse listing. It combines the response status inherited from BaseResult with
 * paging counts, the profile filter, purchase type and sort read from JSON, and the items
 * themselves. Implementing Page lets paging code read the page number, totals and items without
 * knowing the item type. Subclasses fix T and add their own keys.
 */
package com.calvezo.app.api.model.premium.browse;

import com.calvezo.app.activity.vod_premium.source.response.Page;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseBrowseList<T> extends BaseResult implements Page<T> {
    @SerializedName("itemsPerPage")
    private int mItemsPerPage;
    @SerializedName("pageNum")
    private int mPageNumber;
    @SerializedName("totalItems")
    private int mTotalItems;
    @SerializedName("totalPages")
    private int mTotalPages;
    @SerializedName("profile")
    private ProfileFilter mProfileFilter;
    @SerializedName("purchaseType")
    private PurchaseType mPurchaseType;
    @SerializedName("sort")
    private BrowseListSort mBrowseListSort;
    @SerializedName("items")
    private List<T> mItems;

    public int getItemsPerPage() {
        return mItemsPerPage;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    public ProfileFilter getProfileFilter() {
        return mProfileFilter;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public BrowseListSort getBrowseListSort() {
        return mBrowseListSort;
    }

    @Override
    public int getTotalItems() {
        return mTotalItems;
    }

    @Override
    public int getTotalPages() {
        return mTotalPages;
    }

    /**
     * Returns the deserialized list itself, not a copy, or null when the JSON has no items key;
     * subclasses that filter should start from this value.
     */
    @Override
    public List<T> getItems() {
        return mItems;
    }

}
