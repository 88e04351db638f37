/*
 * Adds to the extended browse item the products a bundle offers and the kind of bundle, each read
 * from its own JSON key.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.model.premium.product.TitleSkuUnit;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleBrowseItem extends BrowseItemExt {

    @SerializedName("availableProducts")
    private List<TitleSkuUnit> mProducts;

    @SerializedName("bundleClassification")
    private BundleType mBundleType;

    public List<TitleSkuUnit> getProducts() {
        return mProducts;
    }

    public BundleType getBundleType() {
        return mBundleType;
    }
}
