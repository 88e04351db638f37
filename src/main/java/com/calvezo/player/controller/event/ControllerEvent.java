/*
 * Groups the controller's gesture, hover, mouse, window-focus and zoom event types as nested
 * classes. Most carry no data, so a handler learns what happened from the class alone.
 * WindowFocusChanged and ZoomAction each hold one immutable boolean, set in their constructor.
 */
package com.calvezo.player.controller.event;

public interface ControllerEvent {

    final class Tap {
    }

    final class DoubleTap {
    }

    final class Expand {
    }

    final class Collapse {
    }

    final class LongPress {
    }

    /**
     * Common supertype of the three hover classes, so they can be checked or handled as one kind.
     */
    interface HoverEvent {

    }

    final class HoverEnter implements HoverEvent {

    }

    final class HoverExit implements HoverEvent {

    }

    final class HoverMove implements HoverEvent {

    }

    final class MouseClick {

    }

    final class WindowFocusChanged {

        private final boolean mHasFocused;

        public WindowFocusChanged(boolean hasFocused) {
            mHasFocused = hasFocused;
        }

        public boolean isFocused() {
            return mHasFocused;
        }
    }

    final class ZoomAction {

        private final boolean mIsFullscreen;

        public ZoomAction(boolean isFullscreen) {
            mIsFullscreen = isFullscreen;
        }

        public boolean isFullscreen() {
            return mIsFullscreen;
        }
    }

}
