/*
 * Maps a card type name from the payment server to a brand and its drawable. forType normalizes
 * the name and searches the brands in declaration order, falling back to UNKNOWN.
 */
package com.braintreepayments.api.dropin.utils;

import android.support.annotation.DrawableRes;

import com.calvezo.app.R;

import java.util.Locale;

/**
 * Card brands of the stored cards, by the type name the payment server gives them.
 */
public enum CardType {
    VISA(R.drawable.bt_card_visa, "visa"),
    MASTERCARD(R.drawable.bt_card_mastercard, "mastercard"),
    AMEX(R.drawable.bt_card_amex, "americanexpress", "amex"),
    DISCOVER(R.drawable.bt_card_discover, "discover"),
    /**
     * UNKNOWN has no type names, so forType returns it only as the fallback.
     */
    UNKNOWN(R.drawable.bt_card_unknown);

    private final int mDrawable;
    private final String[] mTypeNames;

    CardType(@DrawableRes int drawable, String... typeNames) {
        mDrawable = drawable;
        mTypeNames = typeNames;
    }

    /**
     * Case, spaces and dashes do not matter: "American Express" is AMEX. A null or unknown type
     * is UNKNOWN.
     */
    public static CardType forType(String type) {
        if (type != null) {
            // Example: "Master-Card" becomes "mastercard" and matches MASTERCARD; Locale.US keeps
            // lower-casing independent of the device language.
            final String name = type.toLowerCase(Locale.US).replaceAll("[\\s-]", "");
            for (CardType cardType : values()) {
                for (String typeName : cardType.mTypeNames) {
                    if (typeName.equals(name)) {
                        return cardType;
                    }
                }
            }
        }
        return UNKNOWN;
    }

    @DrawableRes
    public int getDrawable() {
        return mDrawable;
    }
}
