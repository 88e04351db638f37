/*
 * Extends the library pie chart with an animation that can run its drawing phases either from 0 to
 * 1 or from 1 to 0. animateXY builds two ObjectAnimators on the "phaseX" and "phaseY" properties,
 * each with its own duration, and registers the chart as the update listener on just one of them.
 * getAnimationValues picks the start and end values from the direction flag.
 */
package com.calvezo.app.charting;

import android.content.Context;
import android.util.AttributeSet;

import com.nineoldandroids.animation.ObjectAnimator;

public class PieChart extends com.github.mikephil.charting.charts.PieChart {

    public static final int ANIMATION_DIRECTION_STRAIGHT = 1;
    public static final int ANIMATION_DIRECTION_REVERSE = -1;


    public PieChart(final Context context) {
        super(context);
    }

    public PieChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateXY(final int durationMillisX, final int durationMillisY, final int direction) {
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(this, "phaseY", getAnimationValues(direction));
        yAnim.setDuration(durationMillisY);

        final ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "phaseX", getAnimationValues(direction));
        xAnim.setDuration(durationMillisX);

        // only the longer animation drives the redraws
        if (durationMillisX > durationMillisY) {
            xAnim.addUpdateListener(this);
        } else {
            yAnim.addUpdateListener(this);
        }

        xAnim.start();
        yAnim.start();
    }

    private float[] getAnimationValues(final int direction) {

        if(direction == ANIMATION_DIRECTION_STRAIGHT) {
            return new float[] { 0f, 1f };
        }

        // Any direction other than 1 falls through to here, not only ANIMATION_DIRECTION_REVERSE.
        return new float[] { 1f, 0f };
    }

}
