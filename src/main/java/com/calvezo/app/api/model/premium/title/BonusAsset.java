/*
 * Describes one bonus asset of a title by its id, a product profile and a SkuType, all held in
 * final fields and exposed only through getters.
 */
package com.calvezo.app.api.model.premium.title;

import com.calvezo.app.api.model.premium.product.ProductProfile;
import com.calvezo.app.api.model.premium.sku.SkuType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BonusAsset implements Serializable {

    @SerializedName("bonusAssetID")
    private final int mId;

    @SerializedName("profile")
    private final ProductProfile mProductProfile;

    @SerializedName("bonusType")
    private final SkuType mSkuType;

    /**
     * Lets code build an instance directly. Gson does not call this constructor because it takes
     * arguments; it sets the final fields from bonusAssetID, profile and bonusType instead.
     */
    public BonusAsset(int id, ProductProfile productProfile, SkuType skuType) {
        mId = id;
        mProductProfile = productProfile;
        mSkuType = skuType;
    }

    public int getId() {
        return mId;
    }

    public ProductProfile getProductProfile() {
        return mProductProfile;
    }

    public SkuType getSkuType() {
        return mSkuType;
    }
}
