/*
 * Country picker whose first entry is a hint row and whose other entries are the PaymentCountry
 * items given to setCountries. Selecting an entry stores its ISO2 code, or null for the hint row,
 * and notifies the OnCountryChangedListener. onDraw paints a bottom underline, red while the error
 * flag is set and transparent otherwise. validate sets that flag when isValid fails.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.braintreepayments.cardform.utils.VibrationHelper;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.payment.PaymentCountry;
import com.google.common.collect.Lists;

import java.util.List;

public class CountrySpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    private int mActiveUnderlineThickness;
    private Animation mErrorAnimator;
    private boolean mError;
    private int mErrorColor;
    private String  mHint;
    private int mPaddingBottom;
    private Paint mPaint;
    private String mCountryCode;
    private int mTransparentColor;

    public interface OnCountryChangedListener {
        void onCountryChanged();
    }

    /**
     * onItemSelected calls this without a null check, so it must be set before any selection
     * callback reaches the spinner.
     */
    private OnCountryChangedListener mOnCountryChangedListener;

    public CountrySpinner(Context context) {
        super(context);
        init();
    }

    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountrySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnCountryChangedListener(OnCountryChangedListener onCountryChangedListener) {
        mOnCountryChangedListener = onCountryChangedListener;
    }

    /**
     * Reads dimensions, colors, the error animation and the hint once at construction; onDraw and
     * setError reuse them.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaddingBottom = getResources().getDimensionPixelSize(R.dimen.bt_card_field_padding_bottom);
        mActiveUnderlineThickness = getResources().getDimensionPixelSize(R.dimen.bt_card_field_error_line_height);
        mErrorColor = getResources().getColor(R.color.bt_red);
        mTransparentColor = getResources().getColor(android.R.color.transparent);
        mErrorAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.bt_error_animation);
        int errorBorderWidth = getResources().getDimensionPixelSize(R.dimen.bt_country_spinner_border_width);
        mPaint.setStrokeWidth(errorBorderWidth);

        mHint = getContext().getString(R.string.bt_hint_country_code);
    }

    /**
     * Copies the caller's list and prepends a hint item with an empty code, so real countries move
     * down one position; for example [DE, FR] becomes [hint, DE, FR], and picking FR arrives as
     * position 2. ArrayAdapter shows each item's toString().
     */
    public void setCountries(@NonNull List<PaymentCountry> paymentCountries) {
        List<PaymentCountry> spinnerItems = Lists.newLinkedList();
        spinnerItems.addAll(paymentCountries);
        spinnerItems.add(0,new PaymentCountry("", mHint));

        ArrayAdapter<PaymentCountry> adapter = new ArrayAdapter<>(getContext(), R.layout.bt_country_item, spinnerItems);
        adapter.setDropDownViewResource(R.layout.bt_dropdown_country_item);
        setAdapter(adapter);
        setOnItemSelectedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The underline rectangle is drawn on every pass; only its color shows or hides the error.
        mPaint.setColor(mError ? mErrorColor : mTransparentColor);
        // Places the line just above the bottom padding. For example, with height 100, padding 8
        // and thickness 2, the line spans y 90 to 92.
        int startY = getHeight() - mPaddingBottom - mActiveUnderlineThickness;

        canvas.drawRect(0, startY, getWidth(), startY + mActiveUnderlineThickness, mPaint);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Returning to the hint row clears the code but leaves mError as it was; choosing a real
        // country clears the error and invalidates so the underline is redrawn without red.
        if (position == 0) {
            mCountryCode = null;
            mOnCountryChangedListener.onCountryChanged();
        } else {
            mError = false;
            mCountryCode = ((PaymentCountry) parent.getItemAtPosition(position)).getCodeIso2();
            mOnCountryChangedListener.onCountryChanged();
            invalidate();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Only a true value starts the shake animation and calls VibrationHelper; false just clears
     * the flag.
     */
    public void setError(boolean error) {
        mError = error;
        if (mErrorAnimator != null && error) {
            startAnimation(mErrorAnimator);
            VibrationHelper.vibrate(getContext(), 10);
        }
    }

    public void validate() {
        setError(!isValid());
    }

    @Nullable
    public String getCountryCode() { return mCountryCode; }

    /**
     * Valid only when the spinner is visible and a real country is chosen; the hint row leaves
     * mCountryCode null, so it is invalid, and validate on a hidden spinner sets the error flag.
     */
    public boolean isValid() {
        return getVisibility() == VISIBLE && !TextUtils.isEmpty(mCountryCode);
    }
}
