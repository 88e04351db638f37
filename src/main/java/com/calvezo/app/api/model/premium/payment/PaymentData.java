/*
 * Groups the product being bought with the user's saved cards and the selectable payment countries
 * in one holder. It is built by hand rather than by Gson, and it stores the lists it is given
 * without copying them, so later changes to those lists show through the getters.
 */
package com.calvezo.app.api.model.premium.payment;

import java.util.List;

public class PaymentData {
    private ProductItem mProductItem;
    private List<UserCreditCard> mUserCreditCards;
    private List<PaymentCountry> mPaymentCountries;

    public PaymentData(ProductItem productItem,
                       List<UserCreditCard> userCreditCards,
                       List<PaymentCountry> paymentCountries) {
        mProductItem = productItem;
        mUserCreditCards = userCreditCards;
        mPaymentCountries = paymentCountries;
    }

    public ProductItem getProductItem() {
        return mProductItem;
    }

    public List<UserCreditCard> getUserCreditCards() {
        return mUserCreditCards;
    }

    public List<PaymentCountry> getPaymentCountries() {
        return mPaymentCountries;
    }
}
