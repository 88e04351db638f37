/*
 * Draws an indeterminate spinner arc whose place and length come from two endlessly repeating
 * animators. The angle animator turns the arc once every two seconds, while the sweep animator
 * lengthens or shortens it every 600 ms. Each sweep repeat flips mAppearing and, before a growth,
 * moves mGlobalAngleOffset on, and draw combines these fields into a start and sweep angle. start
 * and stop run or cancel both animators together, guarded by mRunning.
 */
package com.calvezo.view.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate spinner: an arc of the given color and stroke width that turns while it grows and
 * shrinks.
 */
public class CircularAnimatedDrawable extends Drawable implements Animatable {

    private static final int ANGLE_ANIMATOR_DURATION = 2000;
    private static final int SWEEP_ANIMATOR_DURATION = 600;
    private static final float MIN_SWEEP_ANGLE = 30f;

    private final RectF mArcBounds = new RectF();
    private final Paint mPaint;
    private final float mBorderWidth;
    private final ValueAnimator mAngleAnimator;
    private final ValueAnimator mSweepAnimator;

    private float mGlobalAngle;
    private float mGlobalAngleOffset;
    private float mSweepAngle;
    // true while the arc grows, false while it shrinks
    private boolean mAppearing;
    /**
     * Guards start and stop so each acts only on a real change of state.
     */
    private boolean mRunning;

    public CircularAnimatedDrawable(int color, float borderWidth) {
        mBorderWidth = borderWidth;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(color);

        mAngleAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAngleAnimator.setInterpolator(new LinearInterpolator());
        mAngleAnimator.setDuration(ANGLE_ANIMATOR_DURATION);
        mAngleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAngleAnimator.addUpdateListener(animation -> {
            mGlobalAngle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });

        // Runs 0 to 300, so with the 30 degree minimum added in draw the arc spans 30 to 330
        // degrees and never closes or vanishes.
        mSweepAnimator = ValueAnimator.ofFloat(0f, 360f - MIN_SWEEP_ANGLE * 2);
        mSweepAnimator.setInterpolator(new DecelerateInterpolator());
        mSweepAnimator.setDuration(SWEEP_ANIMATOR_DURATION);
        mSweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSweepAnimator.addUpdateListener(animation -> {
            mSweepAngle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        mSweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each growth starts where the last shrink left the arc's head.
                mAppearing = !mAppearing;
                if (mAppearing) {
                    // Example: with offset 0 a shrink ends with the arc at G+300 to G+330; the
                    // next growth uses offset 60 and starts at G−60, the same point as G+300
                    // modulo 360, so the arc does not jump.
                    mGlobalAngleOffset = (mGlobalAngleOffset + MIN_SWEEP_ANGLE * 2) % 360;
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Growing, the start follows the turning angle and the end stretches ahead; shrinking, the
        // start moves forward by the sweep value while the end stays 330 degrees past G minus the
        // offset, so the arc shortens from its tail.
        float startAngle = mGlobalAngle - mGlobalAngleOffset;
        float sweepAngle = mSweepAngle;
        if (mAppearing) {
            sweepAngle += MIN_SWEEP_ANGLE;
        } else {
            startAngle += sweepAngle;
            sweepAngle = 360f - sweepAngle - MIN_SWEEP_ANGLE;
        }
        canvas.drawArc(mArcBounds, startAngle, sweepAngle, false, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // the stroke is centred on the arc, so it is inset by half its width
        float inset = mBorderWidth / 2f + .5f;
        mArcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of its bounds, so this never reports itself opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Without the guard a second start would restart both animators from zero and make the arc
        // jump mid-cycle.
        if (!mRunning) {
            mRunning = true;
            mAngleAnimator.start();
            mSweepAnimator.start();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (mRunning) {
            mRunning = false;
            // Cancelling leaves the angle fields at their last values, so the next draw shows the
            // arc where it stopped.
            mAngleAnimator.cancel();
            mSweepAnimator.cancel();
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
