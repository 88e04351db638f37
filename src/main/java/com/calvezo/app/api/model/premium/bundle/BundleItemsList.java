/*
 * Binds the "bundleItems" array of a browse response to a list of BundleBrowseItem.
 */
package com.calvezo.app.api.model.premium.bundle;

import com.calvezo.app.api.model.premium.item.BundleBrowseItem;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleItemsList extends BaseResult {

    @SerializedName("bundleItems")
    private List<BundleBrowseItem>  mItems;

    /**
     * Returns the stored list, or null when the key was absent.
     */
    public List<BundleBrowseItem> getItems() {
        return mItems;
    }
}
