/*
 * Serializable snapshot of one purchase, built from a SKU unit and its purchase details. The
 * constructor reads every value once: the SKU id, HD flag, purchase type and price come from the
 * SKU unit, and the title id, name, release year and UV flag come from the details. The getters
 * only return these stored values and never consult the source objects again.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.payment.PurchaseDetails;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class PurchaseEvent implements Serializable{

    private final long mSkuId;

    private final long mTitleId;

    private final String mName;

    private final boolean mHd;

    private final String mReleaseYear;

    private final PurchaseType mPurchaseType;

    private final float mPrice;

    private final boolean mHasUv;

    /**
     * Both arguments must be non-null. checkNotNull throws NullPointerException before any getter
     * is called on either one.
     */
    public PurchaseEvent(SkuUnit skuUnit, PurchaseDetails purchaseDetails) {
        Preconditions.checkNotNull(skuUnit);
        Preconditions.checkNotNull(purchaseDetails);
        mSkuId = skuUnit.getSkuId();
        mTitleId = purchaseDetails.getTitleId();
        mName = purchaseDetails.getName();
        mHd = skuUnit.isHd();
        mReleaseYear = purchaseDetails.getReleaseYear();
        mPurchaseType = skuUnit.getPurchaseType();
        mPrice = skuUnit.getPrice();
        mHasUv = purchaseDetails.hasUv();
    }

    public long getSkuId() {
        return mSkuId;
    }

    public long getTitleId() {
        return mTitleId;
    }

    public String getName() {
        return mName;
    }

    public boolean isHd() {
        return mHd;
    }

    public String getReleaseYear() {
        return mReleaseYear;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public float getPrice() {
        return mPrice;
    }

    public boolean hasUv() {
        return mHasUv;
    }
}
