/*
 * Decides, per touch gesture, whether a nested scrolling view should ask its parents not to
 * intercept. It remembers where the gesture went down and, on each move, answers true unless the
 * vertical distance is at least four times the horizontal one.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class NestedViewsScrollSelector {

    /**
     * Ratio of vertical to horizontal distance at or above which a move counts as vertical.
     */
    public static final double EDGE_TANGENT_OF_ANGLE = 4;
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;

    NestedViewsScrollSelector(Context context) {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public boolean requestDisallowInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
        case MotionEvent.ACTION_DOWN:
            mStartX = ev.getX();
            mStartY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float x = ev.getX();
            final float y = ev.getY();

            float diffX = Math.abs(x - mStartX);
            float diffY = Math.abs(y - mStartY);

            // Movement below the touch slop on an axis counts as zero.
            diffX = diffX < mTouchSlop ? 0 : diffX;
            diffY = diffY < mTouchSlop ? 0 : diffY;

            // Example: dx 30 and dy 100 give 100 < 120, so true. When both distances are under the
            // slop, 0 < 0 is false.
            if (diffY < EDGE_TANGENT_OF_ANGLE * diffX) {
                return true;
            }
            break;
        }
        return false;
    }

}
