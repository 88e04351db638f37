/*
 * Draws a seek bar: a track rectangle laid out between two fixed-width time labels, with buffered
 * and played fills and a round thumb, and turns touches on it into a chosen time. Times come in
 * through setTime, and update turns the ratio of current to total time into a thumb position;
 * getThumbTime turns a thumb position back into a time. A touch that onActionDown accepts sets
 * mThumbMoving, and while it is set incoming times and thumb placement are held until onActionUp
 * or a cancel ends the drag. Positions mean nothing until onLayout has set mProgressBar.
 */
package com.calvezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.Locale;

/**
 * Horizontal time bar: a track with buffered and played parts and a draggable thumb, with the
 * current time on its left and the total time on its right. Subclasses decide what the times mean.
 */
public abstract class AbstractTimeBar extends View {

    /**
     * Told when a drag of the thumb begins in onActionDown and when it is released in onActionUp;
     * only classes in this package can set one.
     */
    interface AbsThumbListener {
        void onThumbStart();

        void onThumbEnd();
    }

    /**
     * Sizes in dp and sp, turned into pixels once in the constructor.
     */
    private static final int BAR_HEIGHT_DP = 4;
    private static final int THUMB_SIZE_DP = 16;
    private static final int TEXT_SIZE_SP = 12;
    private static final int TEXT_GAP_DP = 8;

    /**
     * stringForTime divides by 1000, so both times are shown as milliseconds.
     */
    protected long mCurrentTime;
    protected long mTotalTime;
    /**
     * The track in view coordinates, set in onLayout; it stays empty before the first layout.
     */
    protected final Rect mProgressBar = new Rect();
    /**
     * The thumb's left edge; its centre, mThumbLeft plus half mThumbWidth, is the point on the
     * track that stands for a time.
     */
    protected int mThumbLeft;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    protected boolean mThumbMoving;

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPlayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the buffered and played fills, so onDraw allocates no rectangles.
     */
    private final Rect mDrawRect = new Rect();

    private final int mBarHeight;
    private final int mThumbWidth;
    private final int mTextGap;

    /**
     * onDraw caps it at 100 when drawing.
     */
    private int mBufferedPercent;
    private boolean mShowBuffered = true;
    private boolean mShowPlayed = true;
    /**
     * When false, the thumb is not drawn and onActionDown refuses every touch.
     */
    private boolean mThumbMovable = true;
    private AbsThumbListener mThumbListener;

    public AbstractTimeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBarHeight = toPixels(TypedValue.COMPLEX_UNIT_DIP, BAR_HEIGHT_DP);
        mThumbWidth = toPixels(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE_DP);
        mTextGap = toPixels(TypedValue.COMPLEX_UNIT_DIP, TEXT_GAP_DP);

        mProgressPaint.setColor(0x33FFFFFF);
        mBufferedPaint.setColor(0x66FFFFFF);
        mPlayedPaint.setColor(Color.WHITE);
        mThumbPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP));

        setFocusable(true);
    }

    /**
     * The cast truncates, so 16 dp at density 1.33 gives 21.28, drawn as 21 px.
     */
    private int toPixels(int unit, int value) {
        return (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    //----------------------------------------------------------------------------------------------
    protected int getThumbWidth() {
        return mThumbWidth;
    }

    protected void setShowBuffered(boolean showBuffered) {
        mShowBuffered = showBuffered;
        invalidate();
    }

    protected void setShowPlayed(boolean showPlayed) {
        mShowPlayed = showPlayed;
        invalidate();
    }

    protected void setThumbMovable(boolean movable) {
        // No invalidate here, so whether the thumb is drawn changes only at the next redraw.
        mThumbMovable = movable;
    }

    void setThumbListener(AbsThumbListener listener) {
        mThumbListener = listener;
    }

    /**
     * While the thumb is dragged the times are kept, so playback updates do not pull it away.
     */
    protected void setTime(long current, long total, int bufferedPercent) {
        if (!mThumbMoving) {
            mCurrentTime = current;
            mTotalTime = total;
        }
        // The buffered percent is updated even during a drag.
        mBufferedPercent = bufferedPercent;
        update();
    }

    protected void resetTime() {
        // With a total of 0, update puts the thumb's centre at the bar's left end.
        setTime(0, 0, 0);
    }

    protected void setBufferedPercent(int bufferedPercent) {
        mBufferedPercent = bufferedPercent;
        update();
    }

    protected void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    protected void setBufferedColor(int color) {
        mBufferedPaint.setColor(color);
        invalidate();
    }

    protected void setPlayedColor(int color) {
        mPlayedPaint.setColor(color);
        invalidate();
    }

    /**
     * The time under the thumb's centre, on a bar that runs from 0 to the total time.
     */
    protected long getThumbTime() {
        int width = mProgressBar.width();
        // Before layout, or when the view is too narrow for the bar, the width is zero or less and
        // no time can be read.
        if (width <= 0) {
            return 0;
        }
        // Bar left 100, width 400, thumb 40 px, mThumbLeft 280: centre 300, position 200, so a
        // total of 60000 gives 60000 * 200 / 400 = 30000.
        long position = Math.max(0, Math.min(width, mThumbLeft + mThumbWidth / 2 - mProgressBar.left));
        return mTotalTime * position / width;
    }

    /**
     * Places the thumb at the current time, unless the user holds it, and redraws.
     */
    protected void update() {
        if (!mThumbMoving) {
            // A current time past the total gives 1, and a total of 0 gives 0, so the thumb never
            // leaves the bar.
            float fraction = mTotalTime > 0 ? Math.min(1f, Math.max(0f, (float) mCurrentTime / mTotalTime)) : 0f;
            // Bar left 100, width 400, fraction 0.25, thumb 40 px: centre 200, so mThumbLeft is
            // 180.
            mThumbLeft = mProgressBar.left + (int) (fraction * mProgressBar.width()) - mThumbWidth / 2;
        }
        invalidate();
    }

    /**
     * Formats a duration as h:mm:ss, or mm:ss under an hour.
     */
    protected String stringForTime(long time) {
        // Division truncates partial seconds and negative times show as zero; 3725000 gives 3725
        // s, printed 1:02:05, and 65000 gives 01:05. Locale.US keeps the digits ASCII.
        long totalSeconds = Math.max(0, time / 1000);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the larger of the thumb and one line of text, plus vertical padding.
        int height = Math.max(mThumbWidth, (int) mTextPaint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        // getDefaultSize takes the width offered by an AT_MOST or EXACTLY spec, so the bar spreads
        // over the space given; resolveSize keeps the height within an AT_MOST limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // the time texts take a fixed width on both sides, so the bar does not jump as they change
        int textWidth = (int) mTextPaint.measureText("00:00:00") + mTextGap;
        // The middle of the area inside the vertical padding: height 60 with top padding 10 and
        // bottom padding 0 gives 35.
        int centerY = (bottom - top + getPaddingTop() - getPaddingBottom()) / 2;
        // A view narrower than both text widths plus padding gives a bar of zero or negative
        // width, which getThumbTime treats as having no time.
        mProgressBar.set(getPaddingLeft() + textWidth, centerY - mBarHeight / 2,
                right - left - getPaddingRight() - textWidth, centerY + mBarHeight / 2);
        // The thumb position depends on the bar, so it is worked out again after each layout.
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers go track, buffered, played, thumb, so each later one covers the earlier.
        canvas.drawRect(mProgressBar, mProgressPaint);
        if (mShowBuffered) {
            mDrawRect.set(mProgressBar);
            // Width 400 at 37 percent gives a fill 400 * 37 / 100 = 148 px wide.
            mDrawRect.right = mProgressBar.left + mProgressBar.width() * Math.min(100, mBufferedPercent) / 100;
            canvas.drawRect(mDrawRect, mBufferedPaint);
        }
        // The played fill ends at the thumb, not at mCurrentTime, so it follows the finger during
        // a drag.
        int thumbCenter = mThumbLeft + mThumbWidth / 2;
        if (mShowPlayed) {
            mDrawRect.set(mProgressBar);
            mDrawRect.right = Math.max(mProgressBar.left, Math.min(mProgressBar.right, thumbCenter));
            canvas.drawRect(mDrawRect, mPlayedPaint);
        }
        // The thumb circle is drawn only while it can be moved.
        if (mThumbMovable) {
            canvas.drawCircle(thumbCenter, mProgressBar.exactCenterY(), mThumbWidth / 2f, mThumbPaint);
        }

        // Ascent is negative and descent positive, so subtracting half their sum sets the baseline
        // that centres the text on the bar.
        float baseline = mProgressBar.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // During a drag the left label shows the time under the thumb instead of the current time.
        String currentText = stringForTime(mThumbMoving ? getThumbTime() : mCurrentTime);
        // The current time is right-aligned against the bar with mTextGap between them; the total
        // starts the same gap past its right end.
        canvas.drawText(currentText, mProgressBar.left - mTextGap - mTextPaint.measureText(currentText), baseline, mTextPaint);
        canvas.drawText(stringForTime(mTotalTime), mProgressBar.right + mTextGap, baseline, mTextPaint);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch the bar refuses falls through to View's own handling.
                return onActionDown(x, y) || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // Moves count only after a down started a drag; others go to View.
                if (mThumbMoving) {
                    moveThumb(x);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag just as a release does, including taking the time under
                // the thumb.
                return onActionUp(x, y) || super.onTouchEvent(event);
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A touch on the bar, or within half a thumb of its ends, takes the thumb there.
     */
    protected boolean onActionDown(int x, int y) {
        // The touch zone reaches half a thumb past each end: with the bar from 100 to 500 and a 40
        // px thumb, x from 80 to 520 is taken.
        if (!mThumbMovable || !isEnabled() || mTotalTime <= 0
                || x < mProgressBar.left - mThumbWidth / 2 || x > mProgressBar.right + mThumbWidth / 2) {
            return false;
        }
        mThumbMoving = true;
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking over the gesture while the thumb is dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (mThumbListener != null) {
            mThumbListener.onThumbStart();
        }
        // The thumb jumps to the touch at once, before any move.
        moveThumb(x);
        return true;
    }

    /**
     * Releasing the thumb reports it, then takes the time under it as the current time.
     */
    protected boolean onActionUp(int x, int y) {
        if (!mThumbMoving) {
            return false;
        }
        // Takes the release position as the last thumb position.
        moveThumb(x);
        mThumbMoving = false;
        // The listener runs while mCurrentTime still holds the old time; getThumbTime already
        // gives the new one.
        if (mThumbListener != null) {
            mThumbListener.onThumbEnd();
        }
        // mThumbMoving is already false, so update places the thumb from this time rather than
        // leaving it.
        mCurrentTime = getThumbTime();
        update();
        return true;
    }

    private void moveThumb(int x) {
        // The thumb's centre is clamped to the bar, so a touch at x 80 on a bar starting at 100
        // puts the centre at 100.
        int center = Math.max(mProgressBar.left, Math.min(mProgressBar.right, x));
        mThumbLeft = center - mThumbWidth / 2;
        invalidate();
    }
}
