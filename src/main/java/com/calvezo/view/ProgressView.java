/*
 * An ImageView that starts a spin animation as soon as it is constructed. The duration and frame
 * count come from attributes, defaulting to 12 frames over 1000 ms. A custom interpolator turns
 * smooth progress into discrete steps.
 */
package com.calvezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * An animated progress indicator with configurable frame count and duration.
 */
public class ProgressView extends ImageView {
    private final int mFrameCount;
    private final int mDuration;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // A null attribute array aborts construction.
        if (a == null) {
            throw new NullPointerException();
        }

        mFrameCount = a.getInt(R.styleable.ProgressView_frameCount, 12);
        mDuration = a.getInt(R.styleable.ProgressView_duration, 1000);

        a.recycle();

        startAnimation(context);
    }

    private void startAnimation(Context context) {
        Animation spin = AnimationUtils.loadAnimation(context, R.anim.progress_anim);

        // If the animation resource loads as null, the view stays static.
        if (spin != null) {
            spin.setDuration(mDuration);
            // restrict the animation to a fixed number of discrete frames
            spin.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float time) {
                    // Example with 12 frames: time 0.54 gives floor(6.48) / 12 = 0.5, so progress
                    // holds at each twelfth until the next step.
                    return (float) Math.floor(time * mFrameCount) / mFrameCount;
                }
            });

            startAnimation(spin);
        }
    }
}
