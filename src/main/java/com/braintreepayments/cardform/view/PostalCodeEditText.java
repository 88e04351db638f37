package com.braintreepayments.cardform.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The billing postal code: a billing address field, any non-blank text, since its form differs
 * by country.
 */
public class PostalCodeEditText extends CardBillingAddressEditText {

    public PostalCodeEditText(Context context) {
        super(context);
    }

    public PostalCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostalCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
