package com.calvezo.player.core.view;

import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.overlay.Layer;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * This class allows to hook up touch related event on a view and convert them into application events.
 */
class ViewTouchListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ViewDragDetector.DismissCallback, ViewDragDetector.DragCallback {

    private static final String TAG = Log.makeLogTag(ViewTouchListener.class);

    private final EventBus mPlayerEventBus;
    private final View mView;
    private final VideoPlayerFragment mPlayerFragment;
    private final GestureDetector mGestureDetector;
    private final ViewDragDetector mViewDragDetector;

    public ViewTouchListener(VideoPlayerFragment playerFragment, View view, EventBus eventBus) {
        mPlayerFragment = Preconditions.checkNotNull(playerFragment);
        mView = Preconditions.checkNotNull(view);
        mPlayerEventBus = Preconditions.checkNotNull(eventBus);
        mGestureDetector = new GestureDetector(playerFragment.getActivity(), this);
        mViewDragDetector = new ViewDragDetector(view, this, this);
        mViewDragDetector.setPlayerFragment(playerFragment);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result is always true, so this view keeps receiving the rest of the gesture even if
        // the detector ignores it.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Drag detection sees events at dispatch time, before the children do. It returns false so
     * normal dispatch always continues.
     */
    public boolean onDispatchTouch(MotionEvent ev){
        mViewDragDetector.onTouchEvent(ev);
        return false;
    }

    private void fireEvent(Object event) {
        if (mPlayerEventBus != null) {
            mPlayerEventBus.post(event);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // no-op
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (isCollapsed()) {
            fireEvent(new ControllerEvent.Expand());
        } else {
            // This is an exact comparison with the mouse source, so a source value that combines
            // other bits is reported as a tap.
            if (e.getSource() == InputDevice.SOURCE_MOUSE) {
                // mouse single click
                fireEvent(new ControllerEvent.MouseClick());
            } else {
                // single tap inside the view
                fireEvent(new ControllerEvent.Tap());
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean handled = false;
        if (!isCollapsed()) {
            fireEvent(new ControllerEvent.DoubleTap());
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true is required, otherwise GestureDetector will not report taps, scrolls or
        // long presses for this gesture.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!isCollapsed()) {
            fireEvent(new ControllerEvent.LongPress());
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // This posts directly to the bus, unlike the other handlers, which go through fireEvent.
        mPlayerEventBus.post(new PlayerEvent.ScrollDistance(distanceX, distanceY));
        return false;
    }

    /**
     * X drag callback.
     * @param translation - view translation on X axis
     * @return true always
     */
    @Override
    public boolean onDragX(float translation) {
        fireEvent(new PlayerEvent.DragX(translation));
        return true;
    }

    /**
     * Y drag callback.
     * @param progress - y drag progress from 0 to 1
     * @return true always
     */
    @Override
    public boolean onDragY(float progress) {
        fireEvent(new PlayerEvent.DragY(progress));
        return true;
    }

    /**
     * Checks if horizontal drag should work.
     * @return - true if allowed.
     */
    @Override
    public boolean canDragX() {
        // Horizontal drag, and so dismiss, is possible only while collapsed and not translating.
        return isCollapsed();
    }

    /**
     * Checks if vertical drag should work.
     * @return - true if allowed.
     */
    @Override
    public boolean canDragY() {
        // Vertical drag is blocked in fullscreen and while scrubbing. In 360 mode it is allowed
        // only when the controls layer is shown.
        return !isFullscreen() && !isScrubbing() && (!is360() || isControlsLayerShown());
    }

    /**
     * Dismiss callback.
     * @param translation - current view translation on X axes.
     * @param fling - true if fling was detected
     * @return true if the view should be dismissed
     */
    @Override
    public boolean canDismiss(float translation, boolean fling) {
        // should dismiss if fling was detected or view were dragged more than 75%
        return fling || Math.abs(translation) > mView.getWidth() * 0.75;
    }

    /**
     * Called after dismiss verify passed successfully.
     */
    @Override
    public void onDismiss() {
        fireEvent(new PlayerEvent.Dismiss());
    }

    /**
     * Check if view is in the collapsed state.
     * @return - true if view is collapsed and not translating
     */
    private boolean isCollapsed() {
        // A player that is still translating counts as not collapsed, so taps expand it only after
        // it has settled.
        return mPlayerFragment.isCollapsed() && !mPlayerFragment.isTranslating();
    }

    /**
     * Check if view is in fullscreen.
     * @return - true if view is in fullscreen
     */
    private boolean isFullscreen() {
        return mPlayerFragment.isFullscreen();
    }

    private boolean isControlsLayerShown() {
        final OverlayController playerOverlayController =
                mPlayerFragment.getController(OverlayController.class);
        return playerOverlayController != null && playerOverlayController.getLayer() == Layer.CONTROLS;
    }

    private boolean isScrubbing() {
        final OverlayController playerOverlayController =
                mPlayerFragment.getController(OverlayController.class);
        return playerOverlayController != null && playerOverlayController.isScrubbing();
    }

    private boolean is360() {
        return false;
    }
}
