/*
 * Callback contracts for EventBus subscribers, one small interface per event type so a class
 * declares exactly the events it handles. Under greenrobot EventBus naming, onEventMainThread
 * methods are delivered on the main thread and onEvent methods on the posting thread. Two
 * interfaces group overloads for related events.
 */
package com.calvezo.player.core.event;

/**
 * Has no methods; it only groups the nested listener contracts.
 */
public interface PlayerEventListener {

    interface Open {
        void onEventMainThread(PlayerEvent.Open event);
    }

    interface DataSourceChanged {
        void onEventMainThread(PlayerEvent.DataSourceChanged event);
    }

    interface Stop {
        /**
         * onEvent, so stop requests are handled on the thread that posted them.
         */
        void onEvent(PlayerEvent.Stop event);
    }

    interface Close {
        void onEventMainThread(PlayerEvent.Close event);
    }

    interface SurfaceCreated {
        /**
         * The surface callbacks also run on the posting thread, not the main thread.
         */
        void onEvent(PlayerEvent.SurfaceCreated event);
    }

    interface SurfaceDestroyed {
        void onEvent(PlayerEvent.SurfaceDestroyed event);
    }

    interface Complete {
        void onEventMainThread(PlayerEvent.Complete event);
    }

    interface Error {
        void onEventMainThread(PlayerEvent.Error event);
    }

    /**
     * Suspended and restored are handled through one interface via two overloads.
     */
    interface ConnectionChanged {
        void onEventMainThread(PlayerEvent.ConnectionSuspended event);

        void onEventMainThread(PlayerEvent.ConnectionRestored event);
    }

    interface BufferingStart {
        void onEventMainThread(PlayerEvent.BufferingStart event);
    }

    interface BufferingEnd {
        void onEventMainThread(PlayerEvent.BufferingEnd event);
    }

    interface Initializing {
        void onEventMainThread(PlayerEvent.Initializing event);
    }

    interface VideoSizeChanged {
        void onEventMainThread(PlayerEvent.VideoSizeChanged event);
    }

    interface TimelineReceived {
        void onEventMainThread(PlayerEvent.TimelineReceived event);
    }

    interface TimelineChanged {
        void onEventMainThread(PlayerEvent.TimelineChanged event);
    }

    interface StateChanged {
        void onEventMainThread(PlayerEvent.StateChanged event);
    }

    /**
     * Takes PlayerEvent.Dismiss, which does not implement PlayerEvent.
     */
    interface Dismiss {
        void onEventMainThread(PlayerEvent.Dismiss event);
    }

    interface TranslationChanged {
        void onEventMainThread(PlayerEvent.TranslationChanged event);
    }

    /**
     * EventBus tells the two overloads apart by their parameter type, DragY or DragX.
     */
    interface Drag {
        void onEventMainThread(PlayerEvent.DragY event);

        void onEventMainThread(PlayerEvent.DragX event);
    }
}
