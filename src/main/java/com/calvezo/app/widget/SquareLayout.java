/*
 * A RelativeLayout forced into a square whose side is the smaller of the two exact measure sizes;
 * it resets its gradient background whenever that side changes to a positive value.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvezo.app.R;

public class SquareLayout extends RelativeLayout {
    private int mSize = 0;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    private void setGradient() {
        setBackgroundResource(R.drawable.square_gradient);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = 0;
        int heightSize = 0;
        // Both sizes are read only when both modes are EXACTLY; otherwise both stay 0 and the
        // layout measures 0 x 0.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Example: 300 x 200 becomes 200 x 200.
        if (widthSize > heightSize) {
            widthSize = heightSize;
        } else {
            heightSize = widthSize;
        }

        // The background is set only when the side changes and is positive, not on every measure
        // pass.
        if (mSize != widthSize && widthSize > 0) {
            mSize = widthSize;
            setGradient();
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
