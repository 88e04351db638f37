/*
 * Static text-view helpers that pick a platform feature where the SDK has it.
 */
package com.calvezo.view.util;

import android.os.Build;
import android.widget.TextView;

import java.util.Locale;

/**
 * Static helpers for text views.
 */
public abstract class TextViewUtils {

    /**
     * setAllCaps exists only from Ice Cream Sandwich on; older versions get the current text
     * uppercased in the default locale.
     */
    public static void setAllCaps(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        } else {
            // This uppercases only the text present now, so text set later stays as given, and
            // toString drops any spans.
            textView.setText(textView.getText().toString().toUpperCase(Locale.getDefault()));
        }
    }
}
