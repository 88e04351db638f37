/*
 * Gives each card field a shared validate step over the subclass's isValid: a wrong field gets a
 * message, a shake animation and a short vibration. Subclasses supply only isValid and the message
 * for non-empty wrong text, while the empty case is handled here for all of them. getTrimmedText
 * is the text every check and getter reads.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.braintreepayments.cardform.utils.VibrationHelper;
import com.calvezo.app.R;

/**
 * Base of the card form's fields: a field checks its own text and, when asked to validate, shows
 * its error, shakes and vibrates.
 */
public abstract class ErrorEditText extends AppCompatEditText {

    private Animation mErrorAnimator;

    public ErrorEditText(Context context) {
        super(context);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loaded once in every constructor, so validate reuses the same animation.
        mErrorAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.bt_error_animation);
    }

    public abstract boolean isValid();

    /**
     * @return the message for a field that has text but is not valid
     */
    @StringRes
    protected abstract int getInvalidMessage();

    /**
     * Shows "required" for an empty field, the field's own message for a wrong one, and clears
     * the error of a valid one.
     */
    public void validate() {
        if (isValid()) {
            setError(null);
        } else {
            // Example: an empty CVV field shows the required text, while "12" shows the CVV
            // message.
            setError(getContext().getString(TextUtils.isEmpty(getTrimmedText())
                    ? R.string.bt_field_required
                    : getInvalidMessage()));
            startAnimation(mErrorAnimator);
            // 10 ms, and only when the VIBRATE permission is granted.
            VibrationHelper.vibrate(getContext(), 10);
        }
    }

    public String getTrimmedText() {
        return getText() == null ? "" : getText().toString().trim();
    }
}
