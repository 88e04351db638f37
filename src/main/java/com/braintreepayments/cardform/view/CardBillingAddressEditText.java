/*
 * Used for the name and address fields of the card form, where any non-blank text passes. A field
 * of this kind is only invalid when blank, so its invalid message is the required message as well.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvezo.app.R;

/**
 * A billing address field of the card form; valid when not blank.
 */
public class CardBillingAddressEditText extends ErrorEditText {

    public CardBillingAddressEditText(Context context) {
        super(context);
    }

    public CardBillingAddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardBillingAddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isValid() {
        // Whitespace alone counts as blank, since the text is trimmed first.
        return !TextUtils.isEmpty(getTrimmedText());
    }

    @Override
    protected int getInvalidMessage() {
        return R.string.bt_field_required;
    }
}
