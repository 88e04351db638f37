/*
 * A ScrollView that vertically centres its single child when that child ends above the parent's
 * bottom, by giving the child top padding after each changed layout. The child and its bottom edge
 * are cached when getChildCount sees exactly one child. adjustPadding is posted so it runs after
 * the current layout pass.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

    private View mBaseChild;
    /**
     * Zero means not yet captured, so setBaseChild keeps re-reading until it sees a non-zero
     * bottom.
     */
    private int mBaseChildBottom = 0;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            sendAdjustPadding();
        }
    }

    private void sendAdjustPadding() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                adjustPadding();
            }
        };

        post(r);
    }

    private void adjustPadding() {
        View baseChild;

        baseChild = getBaseChild();
        if (baseChild != null) {
            // Reset first so padding from an earlier pass does not add up.
            baseChild.setPadding(0, 0, 0, 0);

            if (isNoScroll()) {
                // Example: height 800 and child bottom 500 give a top padding of 150.
                baseChild.setPadding(0, (getHeight() - getBaseChildBottom()) / 2, 0, 0);
            }
        }
    }

    private boolean isNoScroll() {
        final int parentHeight = getParentHeight();
        final int lastChildBottom = getBaseChildBottom();

        // Centring is skipped when either the parent height or the child bottom is zero.
        if (lastChildBottom > 0 && parentHeight > 0) {
            if (lastChildBottom < parentHeight) {
                return true;
            }
        }

        return false;
    }

    private int getParentHeight() {
        View parent = (View) this.getParent();
        return parent != null ? parent.getHeight() : 0;
    }

    /**
     * Get number of children in ScrollView; remembers the single child as the base child.
     */
    @Override
    public int getChildCount() {
        int childCount = super.getChildCount();

        if (childCount == 1) {
            setBaseChild();
        }

        return childCount;
    }

    private void setBaseChild() {
        // Once a non-zero bottom has been cached, later size changes of the child do not update
        // it.
        if ((mBaseChild == null) || mBaseChildBottom == 0) {
            mBaseChild = getChildAt(0);
            mBaseChildBottom = mBaseChild.getBottom();
        }
    }

    private View getBaseChild() {
        return mBaseChild;
    }

    private int getBaseChildBottom() {
        return mBaseChildBottom;
    }

}
