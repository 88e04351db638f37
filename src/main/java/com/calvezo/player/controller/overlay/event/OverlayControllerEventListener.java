/*
 * Declares one single-method listener interface per OverlayControllerEvent type, each taking that
 * event in onEventMainThread, the method name EventBus uses for main-thread delivery. A subscriber
 * implements only the interfaces for the events it handles, as OverlayController does for Close,
 * FullscreenChanged and IsPreviewChanged.
 */
package com.calvezo.player.controller.overlay.event;

/**
 * List of all listeners for overlay controller events.
 *
 */
public interface OverlayControllerEventListener {

    interface LayerChanged {
        void onEventMainThread(OverlayControllerEvent.LayerChanged event);
    }

    interface Close {
        void onEventMainThread(OverlayControllerEvent.Close event);
    }

    interface FullscreenChanged {
        void onEventMainThread(OverlayControllerEvent.FullscreenChanged event);
    }

    interface IsPreviewChanged {
        void onEventMainThread(OverlayControllerEvent.IsPreviewChanged event);
    }

    interface RecordStart {
        void onEventMainThread(OverlayControllerEvent.RecordStart event);
    }

    interface RecordStop {
        void onEventMainThread(OverlayControllerEvent.RecordStop event);
    }

    interface QualityChanged {
        void onEventMainThread(OverlayControllerEvent.QualityChanged event);
    }
}
