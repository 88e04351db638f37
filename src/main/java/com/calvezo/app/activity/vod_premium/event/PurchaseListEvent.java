/*
 * Event carrying the SKU units offered for a purchase, together with the purchase details. Both
 * constructor arguments must be non-null, which Guava's checkNotNull enforces while returning the
 * value it checks. The list is stored by reference, so later edits the caller makes to it show
 * through getSkuUnits.
 */
package com.calvezo.app.activity.vod_premium.event;

import android.support.annotation.NonNull;

import com.calvezo.app.api.model.premium.payment.PurchaseDetails;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.google.common.base.Preconditions;

import java.util.List;

public class PurchaseListEvent {

    private final List<? extends SkuUnit> mSkuUnits;

    private final PurchaseDetails mPurchaseDetails;

    public PurchaseListEvent(@NonNull List<? extends SkuUnit> skuUnits, PurchaseDetails purchaseDetails) {
        mSkuUnits = Preconditions.checkNotNull(skuUnits);
        mPurchaseDetails = Preconditions.checkNotNull(purchaseDetails);
    }

    public PurchaseDetails getPurchaseDetails() {
        return mPurchaseDetails;
    }

    @NonNull
    public List<? extends SkuUnit> getSkuUnits() {
        return mSkuUnits;
    }
}
