/*
 * A general time bar that adapts the base class's thumb callbacks to a `ThumbListener`. When a
 * drag ends, the listener gets the thumb time narrowed to `int`. `setSeekEnabled` switches thumb
 * dragging on and off, and the timing and colour setters are redeclared as public overrides that
 * only call `super`.
 */
package com.calvezo.view;

import android.content.Context;
import android.util.AttributeSet;

public class TimeBar extends AbstractTimeBar {

    public interface ThumbListener {
        void onThumbStart();

        void onThumbEnd(int position);
    }

    /**
     * No-op implementation so callers can override just one callback.
     */
    public static class ThumbAdapter implements ThumbListener {
        @Override
        public void onThumbStart() {}

        @Override
        public void onThumbEnd(int position) {}
    }

    //--------------------------------------------------------------------------------------------------------------------
    private ThumbListener mListener;

    /**
     * Forwards base callbacks to `mListener`, skipping them while it is null.
     */
    private final AbstractTimeBar.AbsThumbListener mAbsThumbListener = new AbstractTimeBar.AbsThumbListener() {

        @Override
        public void onThumbStart() {
            if (mListener != null) {
                mListener.onThumbStart();
            }
        }

        @Override
        public void onThumbEnd() {
            if (mListener != null) {
                // The `long` thumb time is cast to `int` because the listener takes an `int`.
                mListener.onThumbEnd((int) getThumbTime());
            }
        }
    };

    //--------------------------------------------------------------------------------------------------------------------
    public TimeBar(Context context) {
        this(context, null);
    }

    public TimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.timeBarStyle);
    }

    public TimeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //--------------------------------------------------------------------------------------------------------------------
    public TimeBar setThumbListener(ThumbListener listener) {
        // The adapter is registered first; later changes only swap `mListener`.
        setThumbListener(mAbsThumbListener);

        mListener = listener;

        return this;
    }

    public TimeBar setSeekEnabled(boolean enabled) {
        setThumbMovable(enabled);

        return this;
    }

    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void setTime(long current, long total, int bufferedPercent) {
        super.setTime(current, total, bufferedPercent);
    }

    @Override
    public void resetTime() {
        super.resetTime();
    }

    @Override
    public void setBufferedPercent(int bufferedPercent) {
        super.setBufferedPercent(bufferedPercent);
    }

    @Override
    public void setProgressColor(int color) {
        super.setProgressColor(color);
    }

    @Override
    public void setBufferedColor(int color) {
        super.setBufferedColor(color);
    }

    @Override
    public void setPlayedColor(int color) {
        super.setPlayedColor(color);
    }
}
