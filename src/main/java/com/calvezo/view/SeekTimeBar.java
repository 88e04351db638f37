/*
 * A time bar whose right end follows the wall clock. `create` fixes a start timestamp and starts a
 * one-second tick. While the thumb rests at the right end, each tick stretches the total to the
 * current time. Dragging the thumb picks a time between the start and now, and listeners receive
 * that time and its distance from the clock. The tick runs until `release`, and the handler
 * reaches the view only through a weak reference.
 */
package com.calvezo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SeekTimeBar extends AbstractTimeBar {

    /**
     * `onThumbEnd` receives the chosen time and its absolute distance from now, both in
     * milliseconds; both are 0 when the thumb was left at the right end.
     */
    public interface SeekThumbListener {
        void onThumbStart();

        void onThumbEnd(long currentTime, long timeOffset);
    }

    //----------------------------------------------------------------------------------------------
    private SeekThumbListener mListener;

    //----------------------------------------------------------------------------------------------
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
                long currentTime = 0;
                // A thumb still at the right end means "now", so the time stays 0 and `getOffset`
                // then returns 0 as well.
                if (thumbMoved()) {
                    currentTime = getThumbTime();
                }

                mListener.onThumbEnd(currentTime, getOffset(currentTime));
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    private final TimerHandler mTimerHandler;

    /**
     * Start timestamp given to `create`; `onActionUp` restores `mCurrentTime` to it after each
     * drag.
     */
    private long mStartedTime;

    //----------------------------------------------------------------------------------------------
    public SeekTimeBar(Context context) {
        this(context, null);
    }

    public SeekTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekTimeBarStyle);
    }

    public SeekTimeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This bar draws only the track and thumb, with no buffered or played segments.
        setShowBuffered(false);
        setShowPlayed(false);

        mTimerHandler = new TimerHandler(this);
    }

    //----------------------------------------------------------------------------------------------
    public SeekTimeBar create(long timestampMillis) {
        // Example: `create(1_000_000)` at clock 1_600_000 sets the range to 1_000_000..1_600_000
        // and parks the thumb at the right end.
        mStartedTime = timestampMillis;
        setTime(timestampMillis, System.currentTimeMillis(), 0);

        // Before layout `right` is 0; in that case `onLayout` parks the thumb instead.
        if (mProgressBar.right > 0) {
            moveThumbRight();
        }

        if (mTimerHandler != null) {
            // `start` clears queued ticks first, so calling `create` again does not double the
            // tick rate.
            mTimerHandler.start();
        }

        return this;
    }

    public SeekTimeBar release() {
        // Until this runs, the handler re-posts a tick every second for as long as the view is
        // reachable.
        if (mTimerHandler != null) {
            mTimerHandler.stop();
        }

        return this;
    }

    //----------------------------------------------------------------------------------------------
    public SeekTimeBar setThumbListener(SeekThumbListener listener) {
        // The internal adapter is registered even for a null listener; its callbacks then do
        // nothing.
        setThumbListener(mAbsThumbListener);

        mListener = listener;

        return this;
    }

    public long getTimeOffset() {
        long currentTime = 0;
        if (thumbMoved()) {
            currentTime = getThumbTime();
        }

        // Milliseconds truncated to seconds, e.g. 90_500 ms gives 90.
        return getOffset(currentTime) / 1000;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    protected void setTime(long current, long total, int bufferedPercent) {
        super.setTime(current, total, bufferedPercent);

        // Compared after the base update; if `mTotalTime` still differs from `total`, the thumb is
        // parked at the right end.
        if (mTotalTime != total) {
            moveThumbRight();
        }
    }

    /**
     * Moves only the end of the range, keeping the start in `mCurrentTime`; unchanged totals are
     * ignored.
     */
    protected void setTime(long total) {
        if (mTotalTime != total) {
            setTime(mCurrentTime, total, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // On first layout the thumb is still at 0, so it is parked at the right end.
        if (mThumbLeft == 0) {
            moveThumbRight();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    protected void update() {
        invalidate();
    }

    @Override
    protected String stringForTime(long time) {
        // Milliseconds are truncated to whole seconds, so anything under 1000 shows as "00:00:00".
        time /= 1000;
        String str;

        if (time == 0) {
            str = "00:00:00";
        } else {
            Date date = new Date(time * 1000);
            // `Calendar` uses the default time zone, so this prints the local time of day of the
            // timestamp, not a duration.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);

            str = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }

        return str;
    }

    @Override
    protected long getThumbTime() {
        long thumbTime;

        double timeLength = (mTotalTime - mCurrentTime) * 1.0;
        if (timeLength == 0) {
            thumbTime = 0;
        } else {
            // Milliseconds per pixel. Example: a range of 600_000 ms over a 600 px bar gives 1000,
            // and a thumb centre 150 px from the left gives start + 150_000.
            double secondLength = timeLength / (double) mProgressBar.width();
            long position = mThumbLeft + getThumbWidth() / 2 - mProgressBar.left;
            long positionSeconds = Double.valueOf(position * secondLength).longValue();
            thumbTime = mCurrentTime + positionSeconds;
        }

        return thumbTime;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    protected boolean onActionDown(int x, int y) {
        if (mTotalTime > 0) {
            // Stretches the range to the current time when a drag begins, but only once a total
            // has been set.
            mTotalTime = System.currentTimeMillis();
        }

        return super.onActionDown(x, y);
    }

    @Override
    protected boolean onActionUp(int x, int y) {
        boolean result;

        if (result = super.onActionUp(x, y)) {
            // Restores the start point after a handled release.
            mCurrentTime = mStartedTime;
        }

        return result;
    }

    //----------------------------------------------------------------------------------------------
    private long getOffset(long time) {
        long offset = 0;

        if (time != 0) {
            long currentTime = System.currentTimeMillis();
            // Absolute, so a time on either side of now gives a positive offset.
            offset = Math.abs(time - currentTime);
        }

        return offset;
    }

    private void moveThumbRight() {
        if (mProgressBar.right > 0) {
            // Centres the thumb on the right edge. With bar left 20, right 620 and thumb width 40,
            // the thumb's left becomes 600.
            mThumbLeft = mProgressBar.right - getThumbWidth() / 2;
            invalidate();
        }
    }

    private boolean thumbMoved() {
        long position = mThumbLeft + getThumbWidth() / 2 - mProgressBar.left;

        // True unless the thumb centre is exactly at the right end. With the numbers above, 600 +
        // 20 − 20 = 600 equals the width, so this is false.
        return mProgressBar.width() != position;
    }

    //----------------------------------------------------------------------------------------------
    void onTimeTick() {
        // Extends the range only while the thumb is not being dragged and still rests at the right
        // end, so a chosen time is not moved.
        if (!mThumbMoving && !thumbMoved()) {
            setTime(System.currentTimeMillis());
        }
    }

    //----------------------------------------------------------------------------------------------
    static class TimerHandler extends Handler {
        /**
         * Serves as both the message `what` and the delay.
         */
        private static final int UPDATE_INTERVAL_MS = 1000;

        private final WeakReference<SeekTimeBar> mTimebar;
        private boolean mEnabled = true;

        public TimerHandler(SeekTimeBar timebar) {
            mTimebar = new WeakReference<>(timebar);
        }

        @Override
        public void handleMessage(Message msg) {
            SeekTimeBar timebar = mTimebar.get();
            // After `stop`, or once the view is collected, the chain ends because nothing
            // re-posts.
            if (mEnabled && timebar != null) {
                timebar.onTimeTick();
                sendTickQueue();
            }
        }

        private void sendTickQueue() {
            sendEmptyMessageDelayed(UPDATE_INTERVAL_MS, UPDATE_INTERVAL_MS);
        }

        public void start() {
            mEnabled = true;

            // Drops any pending tick before queuing a new one, keeping a single chain.
            removeCallbacksAndMessages(null);
            sendTickQueue();
        }

        public void stop() {
            mEnabled = false;

            removeCallbacksAndMessages(null);
        }
    }
}
