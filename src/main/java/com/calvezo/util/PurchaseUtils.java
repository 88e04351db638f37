/*
 * Formats a float price as a currency string in the default locale's style, using US dollars
 * unless another currency is passed.
 */
package com.calvezo.util;

import java.text.NumberFormat;
import java.util.Currency;

public class PurchaseUtils {

    public static String getFormattedPrice(final float price) {
        return getFormattedPrice(price, Currency.getInstance("USD"));
    }

    public static String getFormattedPrice(final float price, final Currency currency) {
        final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        // Only the currency changes; grouping and symbol placement still follow the default
        // locale.
        numberFormat.setCurrency(currency);

        return numberFormat.format(price);
    }
}
