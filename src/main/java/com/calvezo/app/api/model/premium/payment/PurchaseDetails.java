/*
 * Immutable summary of a title for a purchase: the id, full name, release year and UV flag, copied
 * out of a BaseTitle at creation. Being Serializable, it can be passed along with its four values.
 */
package com.calvezo.app.api.model.premium.payment;

import com.calvezo.app.api.model.premium.item_new.BaseTitle;

import java.io.Serializable;

public class PurchaseDetails implements Serializable {
    private final long mTitleId;
    private final String mName;
    private final String mReleaseYear;
    private final boolean mHasUv;

    /**
     * The only way to build an instance. It reads the four values once, so later changes to the
     * BaseTitle are not reflected here.
     */
    public static PurchaseDetails from(BaseTitle baseTitle) {
        return new PurchaseDetails(baseTitle.getTitleId(), baseTitle.getFullName(), baseTitle.getReleaseYear(), baseTitle.hasUv());
    }

    private PurchaseDetails(long titleId, String name, String releaseYear, boolean hasUv) {
        mTitleId = titleId;
        mName = name;
        mReleaseYear = releaseYear;
        mHasUv = hasUv;
    }

    public long getTitleId() {
        return mTitleId;
    }

    public String getName() {
        return mName;
    }

    public String getReleaseYear() {
        return mReleaseYear;
    }

    public boolean hasUv() {
        return mHasUv;
    }
}
