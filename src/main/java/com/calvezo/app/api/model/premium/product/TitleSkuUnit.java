/*
 * Extends SkuUnit with the fields that a title's purchase or rental option carries in JSON: rental
 * period, expiry date, available assets, SKU type, promotional text and a UV flag. isHd derives
 * high-definition status from the SKU type alone, so a new HD SkuType constant counts as HD only
 * once it is added to that check.
 */
package com.calvezo.app.api.model.premium.product;

import com.calvezo.app.api.model.premium.sku.SkuType;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TitleSkuUnit extends SkuUnit {

    /**
     * Gson leaves this at 0 when the key is absent.
     */
    @SerializedName("rentalPeriod")
    private int mRentalPeriod;

    @SerializedName("expireDateUTC")
    private Date mExpirationDate;

    @SerializedName("availableAssets")
    private List<ProductAsset> mAssets;

    @SerializedName("skuType")
    private SkuType mSkuType;

    @SerializedName("promoDesc")
    private String mPromoDescription;

    /**
     * Stays false when the "isUV" key is absent.
     */
    @SerializedName("isUV")
    private boolean mUV;

    /**
     * True only for the eight SkuType constants listed. Any other type gives false, and so does a
     * null mSkuType when the key is missing. For example, HD_RENT gives true and a type not listed
     * gives false.
     */
    @Override
    public boolean isHd() {
        return mSkuType == SkuType.HD_BUY
                || mSkuType == SkuType.HD_RENT
                || mSkuType == SkuType.HD_BUY_UPGRADE
                || mSkuType == SkuType.HDNQ_BUY_UPGRADE
                || mSkuType == SkuType.HDUP_BUY_UPGRADE
                || mSkuType == SkuType.HDUPNQ_BUY_UPGRADE
                || mSkuType == SkuType.HDDC_BUY
                || mSkuType == SkuType.HDUV_BUY;
    }

    public List<ProductAsset> getAssets() {
        return mAssets;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public int getRentalPeriod() {
        return mRentalPeriod;
    }

    public SkuType getSkuType() {
        return mSkuType;
    }

    public String getPromoDescription() {
        return mPromoDescription;
    }

    public boolean isUV() {
        return mUV;
    }
}
