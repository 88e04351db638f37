/*
 * Holds the activity, root view and request that every payment view controller shares, and gives
 * subclasses view lookup inside the root view and the submit label with the price. Subclasses must
 * save their own state, which the activity asks for from its onSaveInstanceState.
 */
package com.braintreepayments.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * Base of the views of the payment screen: each works inside the screen's root view for one
 * payment request.
 */
public abstract class BraintreeViewController {

    protected final BraintreePaymentActivityExt mActivity;
    private final View mRootView;
    private final PaymentRequest mPaymentRequest;

    public BraintreeViewController(BraintreePaymentActivityExt activity, View rootView, PaymentRequest paymentRequest) {
        mActivity = activity;
        mRootView = rootView;
        mPaymentRequest = paymentRequest;
    }

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * @return the request's button label followed by the price, e.g. "Rent $3.99"
     */
    protected String getSubmitButtonText() {
        final String text = mPaymentRequest.getSubmitButtonText();
        final String amount = mPaymentRequest.getAmount();
        // A null or empty amount leaves the label as it is, with no trailing space.
        return TextUtils.isEmpty(amount) ? text : text + " " + amount;
    }

    protected View findView(int id) {
        return mRootView.findViewById(id);
    }
}
