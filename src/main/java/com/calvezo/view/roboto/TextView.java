/*
 * TextView that, after the framework constructor, hands itself, its XML attributes and its default
 * style attribute to RobotoTypefaceManager.initTypeface; the one-argument form passes no
 * attributes and a zero style.
 */
package com.calvezo.view.roboto;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link android.widget.TextView} drawn in the Roboto typeface that its attributes name.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
        RobotoTypefaceManager.initTypeface(this, null, 0);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTypefaceManager.initTypeface(this, attrs, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RobotoTypefaceManager.initTypeface(this, attrs, defStyleAttr);
    }
}
