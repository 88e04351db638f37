/*
 * A ViewPager with two switches. When user paging is off, touch events are neither intercepted nor
 * handled, so swipes do not move pages. When instance retain is off, the pager's saved state is
 * dropped, so no position is restored.
 */
package com.calvezo.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager with additional user paging support and option to disable instance retain.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Both switches default to on, which keeps the stock ViewPager behavior.
     */
    private boolean mUserPagingEnabled = true;
    private boolean mRetainInstanceEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUserPagingEnabled() {
        return mUserPagingEnabled;
    }

    public void setUserPagingEnabled(boolean userPagingEnabled) {
        mUserPagingEnabled = userPagingEnabled;
    }

    public boolean isRetainInstanceEnabled() {
        return mRetainInstanceEnabled;
    }

    public void setRetainInstanceEnabled(boolean retainInstanceEnabled) {
        mRetainInstanceEnabled = retainInstanceEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely when paging is off, so the pager never sees any
        // part of a gesture.
        return mUserPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mUserPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Super is still called even when its result is discarded.
        Parcelable parcelable = super.onSaveInstanceState();
        return mRetainInstanceEnabled ? parcelable : null;
    }
}
