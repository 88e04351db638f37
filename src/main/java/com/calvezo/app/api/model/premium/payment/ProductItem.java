/*
 * A product to purchase, read by Gson from snake_case fields together with an embedded offerInfo.
 * Its prices are BigDecimal, which avoids float rounding, and a missing field stays null, except
 * for productType, which reads 0.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductItem implements Serializable {
    @SerializedName("product_id")
    private String mProductId;
    /**
     * Raw integer type code, taken over unchanged from "product_type".
     */
    @SerializedName("product_type")
    private int productType;
    /**
     * Maps the JSON "title" field; the getter keeps the name getTtitle.
     */
    @SerializedName("title")
    private String mTtitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("price")
    private BigDecimal mPrice;
    /**
     * Null when the server sends no "discount_price", so callers must check for null before doing
     * arithmetic.
     */
    @SerializedName("discount_price")
    private BigDecimal mDiscountPrice;
    @SerializedName("offerInfo")
    private OfferInfo mOfferInfo;

    public String getProductId() {
        return mProductId;
    }

    public int getProductType() {
        return productType;
    }

    public String getTtitle() {
        return mTtitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public BigDecimal getDiscountPrice() {
        return mDiscountPrice;
    }

    public OfferInfo getOfferInfo() {
        return mOfferInfo;
    }
}
