/*
 * Serializable description of a purchasable offer as Gson reads it, covering price, purchase and
 * SKU types, rental period, the offer's categorized title and its available assets. It is nested
 * in ProductItem, which is also Serializable, so the whole offer travels with the product through
 * Java serialization. Getters return the parsed values as they are, with no defaults or
 * conversion.
 */
package com.calvezo.app.api.model.premium.payment;

import com.calvezo.app.api.model.premium.product.ProductAsset;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.sku.SkuType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OfferInfo implements Serializable {
    @SerializedName("isUV")
    private String mIsUV;
    @SerializedName("backend")
    private String mBackend;

    @SerializedName("contentItemId")
    private String mContentItemId;

    @SerializedName("destinationUniqueId")
    private String mDestinationUniqueId;

    /**
     * The expiry is kept as the raw UTC string and is not parsed into a date here.
     */
    @SerializedName("expireDateUTC")
    private String mExpirationDate;

    /**
     * This price is a float, whereas ProductItem holds its own prices as BigDecimal, so values
     * from the two should be converted before they are compared.
     */
    @SerializedName("price")
    private float mPrice;

    /**
     * Gson leaves this enum null when the server sends a purchase type string that PurchaseType
     * does not declare; the same applies to mSkuType.
     */
    @SerializedName("purchaseType")
    private PurchaseType mPurchaseType;

    /**
     * A primitive long, so a missing "rentalPeriod" reads as 0 rather than null.
     */
    @SerializedName("rentalPeriod")
    private long mRentalPeriod;

    @SerializedName("skuID")
    private long mSkuId;

    @SerializedName("skuType")
    private SkuType mSkuType;

    @SerializedName("title")
    private OfferTitleCategorized mTitle;

    /**
     * Null when "availableAssets" is absent from the JSON, not an empty list.
     */
    @SerializedName("availableAssets")
    private List<ProductAsset> mAssets;

    public String getBackend() {
        return mBackend;
    }

    public String getContentItemId() {
        return mContentItemId;
    }

    public String getDestinationUniqueId() {
        return mDestinationUniqueId;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public float getPrice() {
        return mPrice;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public long getRentalPeriod() {
        return mRentalPeriod;
    }

    public long getSkuId() {
        return mSkuId;
    }

    public SkuType getSkuType() {
        return mSkuType;
    }

    public OfferTitleCategorized getTitle() {
        return mTitle;
    }

    public List<ProductAsset> getAssets() {
        return mAssets;
    }
}
