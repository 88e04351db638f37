/*
 * Detects a two-finger pinch from raw touch events and reports whether it spread or closed.
 * onTouchEvent feeds every event in; two-pointer move events record the distance between the
 * pointers into a queue that keeps the latest ten values. When an up, cancel or down event arrives
 * while a pinch is marked in progress, the oldest and newest kept distances are compared, the
 * listener is told onOpen or onClose, and the queue is emptied for the next pinch.
 */
package com.calvezo.util;

import android.view.MotionEvent;

import java.util.LinkedList;

public class GesturePinchListener {
    /**
     * Capacity 10: with more moves, only the most recent ten distances survive, so the first value
     * compared is the oldest of those ten, not the pinch start.
     */
    private final LimitedQueue<Double> mPinchDistance = new LimitedQueue<Double>(10);

    private boolean mPinchInProgress;

    public interface OnGesturePinchListener {
        public void onOpen();
        public void onClose();
    }

    private final OnGesturePinchListener mPinchListener;

    public GesturePinchListener(OnGesturePinchListener pinchListener) {
        if (pinchListener == null) {
            throw new NullPointerException("You must supply listener object.");
        }
        this.mPinchListener = pinchListener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        tryDetectPinchAction(event);
        // Always reports the event as handled.
        return true;
    }

    private void tryDetectPinchAction(MotionEvent event) {
        final int action = getActionMasked(event);
        final int pointerCount = event.getPointerCount();

        // Masking strips the pointer index, so lifting one of two fingers gives ACTION_POINTER_UP
        // and does not end the pinch.
        final boolean pinchEnd = (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN) ;
        final boolean gestureInProgress = (action == MotionEvent.ACTION_MOVE
                && pointerCount == 2
        );

        // The in-progress flag is set only alongside a recorded distance, so the queue is
        // non-empty whenever onPinchAction runs.
        if (pinchEnd && mPinchInProgress) {
            mPinchInProgress = false;
            onPinchAction();
        } else if (gestureInProgress) {
            mPinchInProgress = true;
            addPinchDistance(event);
        }
    }

    private void addPinchDistance(MotionEvent event){
        if (event.getPointerCount() == 2) {
            final float distanceX = (event.getX(0) - event.getX(1));
            final float distanceY = (event.getY(0) - event.getY(1));
            final double pinchDistance = Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));
            mPinchDistance.add(pinchDistance);
        }
    }

    private void onPinchAction() {
        // The queue is cleared after each decision, so both samples come from this pinch only.
        final double last = mPinchDistance.getLast();
        final double first = mPinchDistance.getFirst();
        // For example first 100 and last 180 calls onOpen; equal distances call neither method.
        if (last > first) {
            mPinchListener.onOpen();
        } else if (last < first) {
            mPinchListener.onClose();
        }
        mPinchDistance.clear();
    }

    private int getActionMasked(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    private class LimitedQueue<E> extends LinkedList<E> {
        private static final long serialVersionUID = 7746952400142406937L;
        private final int mLimit;

        public LimitedQueue(int limit) {
            mLimit = limit;
        }

        @Override
        public boolean add(E o) {
            boolean added = super.add(o);
            // Drops from the head until size is within the limit, so the newest element is always
            // kept.
            while (added && size() > mLimit) {
                super.remove();
            }
            return added;
        }
    }
}
