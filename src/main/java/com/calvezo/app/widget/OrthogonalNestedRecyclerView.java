/*
 * A RecyclerView that, on every intercepted touch event, tells its parents whether to stop
 * intercepting, using NestedViewsScrollSelector. That request is true during moves unless the
 * gesture is steeply vertical, and false on down and on other actions. Each constructor builds the
 * helper from the view's context so the touch slop matches the display.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This class handles MotionEvents in order to disallow inconsistent scroll behavior when using
 * horizontal RecyclerViews inside vertical RecyclerViews.
 */
public class OrthogonalNestedRecyclerView extends RecyclerView {

    private final NestedViewsScrollSelector mInterceptTouchEventHelper;

    public OrthogonalNestedRecyclerView(Context context) {
        super(context);
        mInterceptTouchEventHelper = new NestedViewsScrollSelector(getContext());
    }

    public OrthogonalNestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInterceptTouchEventHelper = new NestedViewsScrollSelector(getContext());
    }

    public OrthogonalNestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInterceptTouchEventHelper = new NestedViewsScrollSelector(getContext());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The request goes out before normal interception; passing false also withdraws an earlier
        // disallow request.
        requestDisallowInterceptTouchEvent(mInterceptTouchEventHelper.requestDisallowInterceptTouchEvent(ev));
        return super.onInterceptTouchEvent(ev);
    }

}
