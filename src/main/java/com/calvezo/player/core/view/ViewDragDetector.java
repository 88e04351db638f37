package com.calvezo.player.core.view;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.util.AndroidUtils;
import com.google.common.base.Preconditions;

/**
 * This class detects dragging events and allows detecting dismiss event.<br>
 * Dismiss event only fired after X dragging.<br>
 * Handles two separate axes X and Y. Dragging on each of them can be disallowed by the callback.
 */
class ViewDragDetector {
    private final DragCallback mDragCallback;
    private final DismissCallback mDismissCallback;
    private View mView;
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;
    private VelocityTracker mVelocityTracker;
    private float mRelativeDownX;
    private float mRelativeDownY;
    private float mTranslationX;
    private float mTranslationY;
    private float mRawDownX;
    private float mRawDownY;
    private Axis mActiveAxis;
    private ValueAnimator mValueAnimator;
    private int mDisplayHeight;
    private int mApproximateFingerHeight;

    private VideoPlayerFragment mPlayerFragment;

    private static final double THRESHOLD_SWIPE_ANGLE = 60;
    private static final double UNKNOWN_SWIPE_ANGLE = -1;
    private static final double MIN_SWIPE_ANGLE = 0;
    private static final double MAX_SWIPE_ANGLE = 90;

    // *** constructor ********************************************************

    /**
     * @param view         - target drag view
     * @param dragCallback - callback to handle dragging
     */
    public ViewDragDetector(View view, DragCallback dragCallback) {
        this(view, dragCallback, null);
    }

    /**
     * @param view            - target drag view
     * @param dragCallback    - callback to handle dragging
     * @param dismissCallback - callback to handle dismiss detection
     */
    public ViewDragDetector(View view, DragCallback dragCallback, DismissCallback dismissCallback) {
        mView = Preconditions.checkNotNull(view);
        mDragCallback = Preconditions.checkNotNull(dragCallback);
        mDismissCallback = dismissCallback;
        final ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The platform minimum fling velocity is multiplied by 18, so only a fast release counts
        // as a fling on either axis; both fling checks use this raised floor.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 18;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mDisplayHeight = AndroidUtils.getDisplaySize(view.getContext()).y;
        // This is a 50dp margin kept clear at the top and bottom of the display. It sets the ends
        // of the vertical progress range in calculateScaledProgressY.
        mApproximateFingerHeight  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                view.getContext().getResources().getDisplayMetrics());
    }

    public void setPlayerFragment(VideoPlayerFragment fragment){
        mPlayerFragment = fragment;
    }

    // *** public methods *****************************************************

    /**
     * @param motionEvent
     * @return false if check of current motion event is failed by drag detector
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Offset motion event by previous drag moves.
        motionEvent.offsetLocation(mTranslationX, mTranslationY);

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mRawDownX = motionEvent.getRawX();
                mRawDownY = motionEvent.getRawY();

                // Obtain new velocity tracker
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(motionEvent);

                return mDragCallback.onDown(motionEvent);
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null || mActiveAxis == null) {
                    reset();
                    return false;
                }

                // This delta is measured against the down point corrected for view translation, so
                // it uses the same frame as the move handling. A cancel passes zero Y velocity, so
                // clingY settles only by the 0.5 progress rule.
                final float deltaX = motionEvent.getRawX() - mRelativeDownX;
                final float deltaY = motionEvent.getRawY() - mRelativeDownY;

                if (clingX(deltaX, deltaY) || clingY(motionEvent.getRawY(), deltaX, deltaY, 0)) {
                    reset();
                    return true;
                }

                reset();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null || mActiveAxis == null) {
                    reset();
                    return false;
                }

                final float rawX = motionEvent.getRawX();
                final float deltaX = rawX - mRelativeDownX;
                final float rawY = motionEvent.getRawY();
                final float deltaY = rawY - mRelativeDownY;

                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(motionEvent);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    final float velocityX = mVelocityTracker.getXVelocity();
                    final float velocityY = mVelocityTracker.getYVelocity();

                    // The order matters: dismiss runs before clingX, so a dismissed horizontal
                    // drag is not also animated back to zero.
                    if (dismiss(deltaX, deltaY, velocityX) || clingX(deltaX, deltaY)
                            || clingY(rawY, deltaX, deltaY, velocityY)) {
                        reset();
                        return true;
                    }
                }

                reset();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    return false;
                }

                // The down point is updated before the deltas are computed. The vertical delta is
                // then taken from the furthest point reached in the direction the player is
                // allowed to move.
                refreshDown(motionEvent.getRawX(), motionEvent.getRawY());

                final float deltaX = motionEvent.getRawX() - mRelativeDownX;
                final float deltaY = motionEvent.getRawY() - mRelativeDownY;

                // While the movement is still inside the slop or at an unsupported angle, the
                // event is left untouched so taps and scrolls still reach the gesture detector.
                if (!isSwipe(deltaX, deltaY)) {
                    return false;
                }

                syncAnimator();

                // Once an axis is set, isSwipe and getActiveAxis keep returning it for the rest of
                // the gesture, so the drag cannot switch axis mid-gesture.
                mActiveAxis = getActiveAxis(deltaX, deltaY);

                mVelocityTracker.addMovement(motionEvent);

                // disallow parent to intercept touches while view is dragging
                mView.getParent().requestDisallowInterceptTouchEvent(true);

                // cancel event, so no more android framework & user code will receive any message about current touch event
                final MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                // The cancel keeps the pointer index bits, so it matches the pointer of the
                // original event.
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                        | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                mView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();

                switch (mActiveAxis) {
                    case ABSCISSA:
                        mTranslationX = deltaX;
                        return mDragCallback.onDragX(mTranslationX);
                    case ORDINATE:
                        mTranslationY = deltaY;

                        float progress = calculateScaledProgressY(motionEvent.getRawY());

                        return mDragCallback.onDragY(progress);
                    default:
                        break;
                }

                break;
            }
        }

        return false;
    }

    /**
     * Updates the down position and the down position relative to the current view translation.
     * @param rawX - value
     * @param rawY - value
     */
    private void refreshDown(float rawX, float rawY) {
        if (!mDragCallback.canDragX()) {
            mRawDownX = rawX;
        }

        // When collapsed, the Y anchor follows the lowest point reached; when expanded, it follows
        // the highest. Moving back past the start therefore moves the anchor instead of producing
        // a negative delta.
        if (mPlayerFragment.isCollapsed()) {
            mRawDownY = Math.max(mRawDownY, rawY);
        } else {
            mRawDownY = Math.min(mRawDownY, rawY);
        }

        // Subtracting the current view translation lets the deltas measure total finger travel,
        // not travel relative to a view that has already moved.
        mRelativeDownX = mRawDownX - mView.getTranslationX();
        mRelativeDownY = mRawDownY - mView.getTranslationY();
    }

    /**
     * Returns current active drag axis.
     * @return NONE if drag not determined / movement was less than threshold.
     */
    private Axis getActiveAxis(float deltaX, float deltaY) {
        // Horizontal is chosen only when no vertical drag is already in progress. Any other swipe
        // resolves to ORDINATE, never NONE.
        return !isSwipe(deltaX, deltaY)
                ? Axis.NONE
                : isHorizontalSwipe(deltaX, deltaY) && !isBusySwipingVertically()
                ? Axis.ABSCISSA
                : Axis.ORDINATE;
    }

    /**
     * Reset drag detection fields.
     */
    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mTranslationX = 0;
        mTranslationY = 0;
        mRelativeDownX = 0;
        mRelativeDownY = 0;
        mRawDownX = 0;
        mRawDownY = 0;
        // A null axis, together with a null tracker, makes a later UP or CANCEL return false
        // without animating.
        mActiveAxis = null;
    }

    /**
     * @return true if x cling was performed
     */
    private boolean clingX(float deltaX, float deltaY) {
        Axis activeAxis = getActiveAxis(deltaX, deltaY);
        if (activeAxis != Axis.ABSCISSA) {
            return false;
        }

        // mTranslationX holds the last dragged offset, and the view is always animated back to 0
        // from there.
        float from = mTranslationX;
        float to = 0;

        syncAnimator();
        mValueAnimator = ValueAnimator
                .ofFloat(from, to)
                .setDuration(mAnimationTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float translation = (Float) animation.getAnimatedValue();
                mDragCallback.onDragX(translation);
            }
        });
        mValueAnimator.start();

        return true;
    }

    /**
     * @return true if y cling was performed
     */
    private boolean clingY(float rawY, float deltaX, float deltaY, float velocityY) {
        Axis activeAxis = getActiveAxis(deltaX, deltaY);
        if (activeAxis != Axis.ORDINATE) {
            return false;
        }

        float progress = calculateScaledProgressY(rawY);
        float from = progress;
        float to;

        // A fling picks its target from direction: positive velocity (downward) goes to 1,
        // otherwise to 0. Without a fling, the target is whichever end the progress is closer to.
        if (isFlingY(deltaX, deltaY, velocityY)) {
            to = velocityY > 0 ? 1 : 0;
        } else if (Math.abs(progress) >= 0.5) {
            to = 1;
        } else {
            to = 0;
        }

        syncAnimator();
        mValueAnimator = ValueAnimator
                .ofFloat(from, to)
                .setDuration(mAnimationTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float progress = (Float) animation.getAnimatedValue();
                mDragCallback.onDragY(progress);
            }
        });
        mValueAnimator.start();

        return true;
    }

    /**
     * Dismiss detector. Will work only if dismiss callback specified.
     * @return true if dismiss callback's onDismiss was called
     */
    private boolean dismiss(float deltaX, float deltaY, float velocityX) {
        if (mDismissCallback == null) {
            return false;
        }
        Axis activeAxis = getActiveAxis(deltaX, deltaY);
        if (activeAxis != Axis.ABSCISSA) {
            return false;
        }
        boolean fling = isFlingX(deltaX, deltaY, velocityX);
        // The dismiss decision uses the last move translation, not the delta at release.
        boolean dismiss = mDismissCallback.canDismiss(mTranslationX, fling);
        if (dismiss) {
            mDismissCallback.onDismiss();
            return true;
        }
        return false;
    }

    /**
     * Cancel previous animator if present.
     */
    private void syncAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    /**
     * @return true if fling detected on X axis
     */
    private boolean isFlingX(float deltaX, float deltaY, float velocityX) {
        final float absVelocityX = Math.abs(velocityX);
        final boolean isAbscissa = getActiveAxis(deltaX, deltaY) == Axis.ABSCISSA;
        // A velocity above the platform maximum is not treated as a fling.
        return isAbscissa && absVelocityX >= mMinFlingVelocity && absVelocityX <= mMaxFlingVelocity;
    }

    /**
     * @return true if fling detected on Y axis
     */
    private boolean isFlingY(float deltaX, float deltaY, float velocityY) {
        final float absVelocityY = Math.abs(velocityY);
        final boolean isOrdinate = getActiveAxis(deltaX, deltaY) == Axis.ORDINATE;
        return isOrdinate && absVelocityY >= mMinFlingVelocity && absVelocityY <= mMaxFlingVelocity;
    }

    /**
     * @return float from 0 to 1 that represents distance travelled relative to the available vertical range
     */
    private float calculateScaledProgressY(float rawY) {
        final int minY = mApproximateFingerHeight;
        final int maxY = mDisplayHeight - mApproximateFingerHeight;
        final float progress;
        if (mPlayerFragment.isCollapsed()) {
            // Collapsed example: the anchor is at 800, minY is 50, and the finger is at 425.
            // Progress is (425-50)/(800-50) = 0.5. Progress is 1 at the anchor and 0 at the top
            // margin.
            progress = (rawY - minY) / (mRawDownY - minY);
        } else {
            // Expanded example: the display is 1000 px high, so maxY is 950. With the anchor at
            // 200 and the finger at 575, progress is 375/750 = 0.5.
            progress = (rawY - mRawDownY) / (maxY - mRawDownY);
        }
        // The result is clamped to 0 to 1. This also covers a finger inside the margins and a zero
        // divisor, which produces infinity or NaN; NaN compares as 0 here.
        return Math.min(Math.max(progress, 0), 1);
    }

    /**
     * @return true if view is busy with swipes on any axis
     */
    private boolean isSwipe(float deltaX, float deltaY) {
        return isHorizontalSwipe(deltaX, deltaY) || isVerticalSwipe(deltaX, deltaY);
    }

    /**
     * @return true if view is busy with horizontal swipe
     */
    private boolean isHorizontalSwipe(float deltaX, float deltaY) {
        if (isBusySwipingHorizontally()) {
            return true;
        }
        final double angle = calculateSwipeAngle(deltaX, deltaY);
        final boolean allowedX = mDragCallback.canDragX();
        final boolean exceeded = Math.abs(deltaX) > mSlop;
        // Angles are measured from the vertical axis, so above 60 degrees means a mostly
        // horizontal move. The -1 returned for no movement never passes this test.
        final boolean isAboveThreshold = angle > THRESHOLD_SWIPE_ANGLE;
        final boolean allowed = allowedX && exceeded && isAboveThreshold;
        return allowed;
    }

    /**
     * @return true if view is busy with vertical swipe
     */
    private boolean isVerticalSwipe(float deltaX, float deltaY) {
        if (isBusySwipingVertically()) {
            return true;
        }
        final double angle = calculateSwipeAngle(deltaX, deltaY);
        final boolean allowedY = mDragCallback.canDragY();
        final boolean exceeded = Math.abs(deltaY) > mSlop;
        // Exactly 60 degrees counts as vertical, since the horizontal test is strictly greater
        // than 60.
        final boolean isWithinThreshold = angle >= MIN_SWIPE_ANGLE && angle <= THRESHOLD_SWIPE_ANGLE;
        final boolean allowed = allowedY && exceeded && isWithinThreshold;
        return allowed;
    }

    /**
     * @return swipe angle from the vertical axis in degrees from 0 to 90, or -1 if there was no movement
     */
    private double calculateSwipeAngle(float deltaX, float deltaY) {
        if (deltaX == 0 && deltaY == 0) {
            return UNKNOWN_SWIPE_ANGLE;
        }
        final float dx = Math.abs(deltaX);
        final float dy = Math.abs(deltaY);
        if (dy == 0) {
            return MAX_SWIPE_ANGLE;
        }
        // Example: dx = 10 and dy = 10 gives atan(1), which is 45 degrees, so the move is treated
        // as vertical.
        return Math.toDegrees(Math.atan(dx / dy));
    }

    /**
     * @return <code>true</code> if view is busy with horizontal swipe
     */
    private boolean isBusySwipingHorizontally() {
        return mActiveAxis == Axis.ABSCISSA;
    }

    /**
     * @return <code>true</code> if view is busy with vertical swipe
     */
    private boolean isBusySwipingVertically() {
        return mActiveAxis == Axis.ORDINATE;
    }

    public interface DragCallback {
        /**
         * Called after {@link android.view.MotionEvent#ACTION_DOWN} event occurs.
         * @return true if should receive intercepted events.
         *         false will not interfere with any event handling.
         */
        boolean onDown(MotionEvent motionEvent);

        /**
         * Called on drag event.
         * Depends on other drag detection rules.
         * @return true if dragging should perform.
         */
        boolean onDragX(float xPos);

        /**
         * Called on drag event.
         * Depends on other drag detection rules.
         * @return true if dragging should perform.
         */
        boolean onDragY(float progress);

        /**
         * Check if drag x allowed.
         * @return true if drag allowed.
         */
        boolean canDragX();

        /**
         * Check if drag y allowed.
         * @return true if drag allowed.
         */
        boolean canDragY();
    }

    public static interface DismissCallback {
        /**
         * Determines whether dismiss perform should occur.
         * @param translation - current translation on X axis
         * @param fling true if fling detected
         * @return true if allowed to dismiss X.
         */
        boolean canDismiss(float translation, boolean fling);

        /**
         * Called if dismiss occurs.
         */
        void onDismiss();
    }

    private enum Axis {
        ABSCISSA,
        ORDINATE,
        NONE
    }
}
