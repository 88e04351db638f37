/*
 * Holds the card number, strips separators from it, and checks its length and its Luhn checksum.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvezo.app.R;

/**
 * The card number; spaces and dashes the user types between digit groups are ignored.
 */
public class CardEditText extends ErrorEditText {

    public CardEditText(Context context) {
        super(context);
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getCardNumber() {
        // Example: "4111 1111-1111 1111" gives "4111111111111111".
        return getTrimmedText().replaceAll("[\\s-]", "");
    }

    /**
     * 12 to 19 digits that pass the Luhn check.
     */
    @Override
    public boolean isValid() {
        final String number = getCardNumber();
        // The pattern is checked first, so the Luhn check only ever sees digits.
        return number.matches("\\d{12,19}") && passesLuhnCheck(number);
    }

    @Override
    protected int getInvalidMessage() {
        return R.string.bt_card_number_invalid;
    }

    /**
     * Walks from the rightmost digit, doubles every second digit and subtracts 9 from results
     * above 9, then requires a sum divisible by 10. Example: 4111111111111111 gives eight 1s,
     * seven 2s and a doubled 4 of 8, a sum of 30, and passes.
     */
    private static boolean passesLuhnCheck(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
