package com.braintreepayments.calvezo_payments;

/**
 * Listener for the CalvezoPaymentsFragment.
 *
 */
public interface CalvezoPaymentsListener {}
