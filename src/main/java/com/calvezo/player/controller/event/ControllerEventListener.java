/*
 * Declares one single-method callback interface for each event class in ControllerEvent, and each
 * takes exactly that class, so a subscriber implements only the kinds it wants. The
 * onEventMainThread name follows the main-thread delivery convention of the greenrobot EventBus
 * that the overlay controllers register with.
 */
package com.calvezo.player.controller.event;

public interface ControllerEventListener {
    interface Tap {
        void onEventMainThread(ControllerEvent.Tap event);
    }

    interface DoubleTap {
        void onEventMainThread(ControllerEvent.DoubleTap event);
    }

    interface Expand {
        void onEventMainThread(ControllerEvent.Expand event);
    }

    interface Collapse {
        void onEventMainThread(ControllerEvent.Collapse event);
    }

    interface LongPress {
        void onEventMainThread(ControllerEvent.LongPress event);
    }

    /**
     * There is no listener for the HoverEvent supertype; each hover class has its own interface.
     */
    interface HoverEnter {
        void onEventMainThread(ControllerEvent.HoverEnter event);
    }

    interface HoverMove {
        void onEventMainThread(ControllerEvent.HoverMove event);
    }

    interface HoverExit {
        void onEventMainThread(ControllerEvent.HoverExit event);
    }

    interface MouseClick {
        void onEventMainThread(ControllerEvent.MouseClick event);
    }

    interface WindowFocusChanged {
        void onEventMainThread(ControllerEvent.WindowFocusChanged event);
    }

    interface ZoomAction {
        void onEventMainThread(ControllerEvent.ZoomAction event);
    }
}
