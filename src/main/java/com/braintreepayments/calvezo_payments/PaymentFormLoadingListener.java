/*
 * Callbacks a host activity implements to receive the product, saved cards and payment countries
 * fetched together, or the error that stopped that fetch.
 */
package com.braintreepayments.calvezo_payments;

import com.calvezo.app.api.model.premium.payment.PaymentCountry;
import com.calvezo.app.api.model.premium.payment.ProductItem;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;

import java.util.List;

public interface PaymentFormLoadingListener extends CalvezoPaymentsListener {
  void onDataFetched(ProductItem productItem, List<UserCreditCard> userCreditCards, List<PaymentCountry> paymentCountries);
  void onDataFetchFailed(Throwable error);
}
