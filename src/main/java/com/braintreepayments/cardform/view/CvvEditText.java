/*
 * Checks only the digit count, not the card brand, so a four-digit code passes for any card.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvezo.app.R;

/**
 * The card's security code: 3 or 4 digits.
 */
public class CvvEditText extends ErrorEditText {

    public CvvEditText(Context context) {
        super(context);
    }

    public CvvEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CvvEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isValid() {
        // matches needs the whole text to fit: "12a" and "12345" both fail.
        return getTrimmedText().matches("\\d{3,4}");
    }

    @Override
    protected int getInvalidMessage() {
        return R.string.bt_cvv_invalid;
    }
}
