package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvezo.app.R;

/**
 * The billing postal code; any non-blank text, since its form differs by country.
 */
public class PostalCodeEditText extends ErrorEditText {

    public PostalCodeEditText(Context context) {
        super(context);
    }

    public PostalCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostalCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(getTrimmedText());
    }

    @Override
    protected int getInvalidMessage() {
        return R.string.bt_field_required;
    }
}
