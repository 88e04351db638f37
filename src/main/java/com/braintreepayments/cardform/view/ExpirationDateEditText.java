/*
 * Reads month and year from the typed expiry after dropping spaces and slashes, and validates them
 * against the device clock. getMonth and getYear go through the same getDigits, so the gateway
 * request and the validity check always see the same numbers.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvezo.app.R;

import java.util.Calendar;

/**
 * The expiry as MM/YY (MM/YYYY and MMYY are taken too); valid from the current month on, for at
 * most 20 years.
 */
public class ExpirationDateEditText extends ErrorEditText {

    private static final int MAX_YEARS_AHEAD = 20;

    public ExpirationDateEditText(Context context) {
        super(context);
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return the two-digit month, or "" while the text is not a date
     */
    public String getMonth() {
        final String digits = getDigits();
        // Four digits are MMYY and six are MMYYYY; any other length, such as five, gives no month.
        // "12/27" gives "12".
        return digits.length() == 4 || digits.length() == 6 ? digits.substring(0, 2) : "";
    }

    /**
     * @return the four-digit year, or "" while the text is not a date
     */
    public String getYear() {
        final String digits = getDigits();
        if (digits.length() == 4) {
            // Two-digit years are read as 20YY: "12/27" gives "2027".
            return "20" + digits.substring(2);
        }
        return digits.length() == 6 ? digits.substring(2) : "";
    }

    @Override
    public boolean isValid() {
        // Checking the month first keeps parseInt away from a non-date; getYear is non-empty
        // whenever getMonth is.
        if (getMonth().isEmpty()) {
            return false;
        }
        final int month = Integer.parseInt(getMonth());
        final int year = Integer.parseInt(getYear());
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        // Calendar counts months from 0, hence the +1.
        final int currentMonth = now.get(Calendar.MONTH) + 1;
        // Example: in June of year Y, 06/Y passes, 05/Y fails as past, and any year after Y+20
        // fails as too far ahead; a month of 13 always fails.
        return month >= 1 && month <= 12
                && (year > currentYear || (year == currentYear && month >= currentMonth))
                && year <= currentYear + MAX_YEARS_AHEAD;
    }

    @Override
    protected int getInvalidMessage() {
        return R.string.bt_expiration_invalid;
    }

    private String getDigits() {
        final String text = getTrimmedText().replaceAll("[\\s/]", "");
        // Anything other than digits left after stripping, a dash for instance, makes the whole
        // text count as not a date.
        return text.matches("\\d+") ? text : "";
    }
}
