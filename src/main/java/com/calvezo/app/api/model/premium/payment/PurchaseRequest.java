/*
 * Body of a purchase call, pairing the chosen ProductItem with a token under "product" and
 * "token". Gson writes the product's fields, including its nested offerInfo.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {
    @SerializedName("token")
    private String mToken;
    @SerializedName("product")
    private ProductItem mProduct;

    public PurchaseRequest(ProductItem productItem, String token) {
        mProduct = productItem;
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public ProductItem getProduct() {
        return mProduct;
    }
}
