/*
 * Turns hover enter, move and exit events on a view into controller events posted on an event bus,
 * one new event object per matching action.
 */
package com.calvezo.player.core.view;

import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.View;

import com.calvezo.player.controller.event.ControllerEvent;

import de.greenrobot.event.EventBus;

/**
 * This class allows to hook up hover related event on a view and convert them into application events.
 */
@TargetApi(14)
class ViewHoverListener implements View.OnHoverListener {
    private final EventBus mEventBus;

    ViewHoverListener(EventBus eventBus) {
        mEventBus = eventBus;
    }

    /**
     * A null bus is allowed; events are then dropped without error.
     */
    private void fireEvent(Object event) {
        if (mEventBus != null) {
            mEventBus.post(event);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                fireEvent(new ControllerEvent.HoverEnter());
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                fireEvent(new ControllerEvent.HoverMove());
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                fireEvent(new ControllerEvent.HoverExit());
                break;
            // Any other action returns false, so the hover event counts as not consumed and the
            // view can handle it itself.
            default:
                result = false;
        }
        return result;
    }
}
