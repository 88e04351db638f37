package com.calvezo.player.controller.overlay.event;

import com.calvezo.player.controller.overlay.Layer;
import com.calvezo.player.source.Stream;

/**
 * List of all events supported by overlay controller.
 *
 */
public interface OverlayControllerEvent {

    /**
     * Fired when overlay layer was changed.
     */
    final class LayerChanged {

        /**
         * May be null if the view reports no active layer.
         */
        private final Layer mLayer;

        public LayerChanged(Layer layer) {
            mLayer = layer;
        }

        public Layer getLayer() {
            return mLayer;
        }
    }

    /**
     * Fired when close button under overlay was clicked.
     */
    final class Close {
    }

    /**
     * Fired when fullscreen state of the player was changed.
     */
    final class FullscreenChanged {

        private final boolean mIsFullscreen;

        public FullscreenChanged(boolean isFullscreen) {
            mIsFullscreen = isFullscreen;
        }

        public boolean isFullscreen() {
            return mIsFullscreen;
        }
    }

    /**
     * Fired when is-preview flag was changed.
     */
    final class IsPreviewChanged {
    }

    /**
     * Fired when recording started.
     */
    final class RecordStart {

        /**
         * Wall-clock time in milliseconds, captured when the event object is created, not when it
         * is delivered.
         */
        private final long mStartTime;

        public RecordStart() {
            mStartTime = System.currentTimeMillis();
        }

        public long getStartTime() {
            return mStartTime;
        }
    }

    /**
     * Fired when recording stopped.
     */
    final class RecordStop {

        /**
         * Wall-clock time in milliseconds, captured when the event is constructed.
         */
        private final long mStopTime;

        public RecordStop() {
            mStopTime = System.currentTimeMillis();
        }

        public long getStopTime() {
            return mStopTime;
        }
    }

    /**
     * Fired when video stream quality was changed.
     */
    final class QualityChanged {

        /**
         * Passed through unchecked and may be null.
         */
        private final Stream.StreamQuality mQuality;

        public QualityChanged(Stream.StreamQuality quality) {
            mQuality = quality;
        }

        public Stream.StreamQuality getQuality() {
            return mQuality;
        }
    }
}
