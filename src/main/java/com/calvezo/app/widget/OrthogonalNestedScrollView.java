/*
 * A ScrollView that forwards each intercepted touch event to NestedViewsScrollSelector and asks
 * its parents not to intercept while the gesture is not steeply vertical, then intercepts as
 * usual.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class OrthogonalNestedScrollView extends ScrollView {

    private final NestedViewsScrollSelector mInterceptTouchEventHelper;

    public OrthogonalNestedScrollView(Context context) {
        super(context);
        mInterceptTouchEventHelper = new NestedViewsScrollSelector(getContext());
    }

    public OrthogonalNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInterceptTouchEventHelper = new NestedViewsScrollSelector(getContext());
    }

    public OrthogonalNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInterceptTouchEventHelper = new NestedViewsScrollSelector(getContext());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false result on down or non-move actions withdraws any earlier disallow request.
        requestDisallowInterceptTouchEvent(mInterceptTouchEventHelper.requestDisallowInterceptTouchEvent(ev));
        return super.onInterceptTouchEvent(ev);
    }
}
