/*
 * Base for a purchasable SKU whose id, purchase type, price and promotional badges Gson reads from
 * JSON; each subclass only reports whether it is HD. Units sort by purchase type, and within one
 * type SD comes before HD.
 */
package com.calvezo.app.api.model.premium.sku;

import android.support.annotation.NonNull;

import com.google.common.primitives.Ints;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public abstract class SkuUnit implements Serializable, Comparable<SkuUnit> {

    @SerializedName("skuID")
    private int mSkuId;

    @SerializedName("purchaseType")
    private PurchaseType mPurchaseType;

    @SerializedName("price")
    private float mPrice;

    @SerializedName("promotionBadgings")
    private List<PromotionalBadging> mPromotionalBadgings;

    public int getSkuId() {
        return mSkuId;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public float getPrice() {
        return mPrice;
    }

    public List<PromotionalBadging> getPromotionalBadgings() {
        return mPromotionalBadgings;
    }

    public boolean isEnabled() {
        // A price of zero or less, including the default 0 when the price key is missing, leaves
        // the unit disabled.
        return (mPrice > 0);
    }

    public abstract boolean isHd();

    /**
     * Needs a non-null purchase type. Example: an HD rental scores (1 + 1) * 100 + 10 = 210, and
     * an SD purchase scores (1 + 3) * 100 = 400.
     */
    private int metric() {
        int result = (1 + getPurchaseType().ordinal()) * 100;
        if (isHd()) {
            result += 10;
        }
        return result;
    }

    @Override
    public int compareTo(@NonNull SkuUnit another) {
        // Units with the same purchase type and the same HD flag compare as equal, whatever their
        // price or id.
        return Ints.compare(metric(), another.metric());
    }
}
