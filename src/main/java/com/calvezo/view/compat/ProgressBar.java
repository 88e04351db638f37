/*
 * A platform `ProgressBar` that, below Lollipop and only when indeterminate, replaces the
 * indeterminate drawable with a `CircularAnimatedDrawable`. That drawable is coloured with the
 * theme's `colorControlActivated` and uses a border width from
 * `ProgressBarCompat_progress_borderWidth`, defaulting to 4 dp. On newer versions, for determinate
 * bars, or when the colour resolves to 0, the platform drawable is kept.
 */
package com.calvezo.view.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.calvezo.view.R;
import com.calvezo.view.drawable.CircularAnimatedDrawable;
import com.calvezo.view.util.ThemeUtils;

public class ProgressBar extends android.widget.ProgressBar {
    /**
     * In dp; converted to pixels by `complexToDimension`.
     */
    private static final int DEFAULT_MATERIAL_BORDER_WIDTH = 4;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.LOLLIPOP) {
            if (isIndeterminate()) {
                int backgroundColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                // A colour of 0 is treated as unset, and the platform drawable stays.
                if (backgroundColor != 0) {
                    float defaultBorderWidth = complexToDimension(DEFAULT_MATERIAL_BORDER_WIDTH);

                    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarCompat, defStyleAttr, 0);
                    float borderWidth = a.getDimension(R.styleable.ProgressBarCompat_progress_borderWidth, defaultBorderWidth);
                    // The typed array is recycled right after the single read.
                    a.recycle();

                    setIndeterminateDrawable(new CircularAnimatedDrawable(backgroundColor, borderWidth));
                }
            }
        }
    }

    private float complexToDimension(int complex) {
        // dp to pixels, e.g. 4 dp at density 2.0 gives 8 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, complex, getResources().getDisplayMetrics());
    }
}
