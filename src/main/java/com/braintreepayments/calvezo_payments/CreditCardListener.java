package com.braintreepayments.calvezo_payments;

import com.calvezo.app.api.model.premium.payment.UserCreditCard;

/**
 * Implemented by a host activity to receive card creation results delivered through
 * CalvezoPaymentsFragment.
 */
public interface CreditCardListener extends CalvezoPaymentsListener {
  void onCreditCardCreated(UserCreditCard userCreditCard);
  void onCreditCardCreationFailed(Throwable error);
}
