/*
 * Value types published on a greenrobot EventBus to report player requests, lifecycle, buffering,
 * timeline, state and gesture changes. Each class stores what its constructor receives and exposes
 * it through getters; several carry no data and only signal by their type. Subscribers pick events
 * by class, so a nested type is the whole identity of an event. ThreadPlayer posts Error when a
 * worker task throws; DragX, DragY and Dismiss do not implement the marker interface.
 */
package com.calvezo.player.core.event;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.source.DataSource;

/**
 * Has no methods; it only tags event classes so code can accept them as one type.
 */
public interface PlayerEvent {

    // open/close requests
    final class Open implements PlayerEvent {
        /**
         * Stored as given, with no null check.
         */
        private final DataSource mDataSource;

        public Open(final DataSource dataSource) {
            mDataSource = dataSource;
        }

        public DataSource getDataSource() {
            return mDataSource;
        }
    }

    /**
     * Carries the source being stopped, whereas Close carries nothing.
     */
    final class Stop implements PlayerEvent {
        private final DataSource mDataSource;

        public Stop(final DataSource dataSource) {
            mDataSource = dataSource;
        }

        public DataSource getDataSource() {
            return mDataSource;
        }
    }

    /**
     * An empty marker; its type alone is the signal.
     */
    final class Close implements PlayerEvent {
    }

    // surface events
    final class SurfaceCreated implements PlayerEvent {
    }

    /**
     * Paired with SurfaceCreated; both carry no data.
     */
    final class SurfaceDestroyed implements PlayerEvent {
    }

    /**
     * Names the source whose playback finished.
     */
    final class Complete implements PlayerEvent {
        private final DataSource mDataSource;

        public Complete(final DataSource dataSource) {
            mDataSource = dataSource;
        }

        public DataSource getDataSource() {
            return mDataSource;
        }
    }

    /**
     * ThreadPlayer builds this from any exception a worker task throws, wrapping other exception
     * types in a PlayerException first.
     */
    final class Error implements PlayerEvent {
        private final PlayerException mException;

        public Error(final PlayerException exception) {
            mException = exception;
        }

        public PlayerException getException() {
            return mException;
        }
    }

    // logic changes
    final class ConnectionRestored implements PlayerEvent {
    }

    /**
     * Paired with ConnectionRestored; one listener interface receives both.
     */
    final class ConnectionSuspended implements PlayerEvent {
    }

    /**
     * BufferingStart and BufferingEnd are separate empty types, so each needs its own subscriber
     * method.
     */
    final class BufferingStart implements PlayerEvent {
    }

    final class BufferingEnd implements PlayerEvent {
    }

    /**
     * Width and height are stored as passed, with no range or sign check.
     */
    final class VideoSizeChanged implements PlayerEvent {
        private final int mWidth;
        private final int mHeight;

        public VideoSizeChanged(final int width, final int height) {
            this.mWidth = width;
            this.mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    /**
     * TimelineChanged and TimelineReceived both wrap a PlaybackTimeline; only the class tells
     * subscribers which happened.
     */
    final class TimelineChanged implements PlayerEvent {
        private final PlaybackTimeline mTimeline;

        public TimelineChanged(final PlaybackTimeline timeline) {
            mTimeline = timeline;
        }

        public PlaybackTimeline getTimeline() {
            return mTimeline;
        }
    }

    final class TimelineReceived implements PlayerEvent {
        private final PlaybackTimeline mTimeline;

        public TimelineReceived(final PlaybackTimeline timeline) {
            mTimeline = timeline;
        }

        public PlaybackTimeline getTimeline() {
            return mTimeline;
        }
    }

    final class Initializing implements PlayerEvent {
    }

    final class StateChanged implements PlayerEvent {
        private final PlaybackState mNewState;
        private final PlaybackState mPreviousState;

        /**
         * The new state comes first in the constructor, and getPlaybackState returns that new
         * state.
         */
        public StateChanged(final PlaybackState newState, final PlaybackState previousState) {
            mNewState = newState;
            mPreviousState = previousState;
        }

        public PlaybackState getPlaybackState() {
            return mNewState;
        }

        public PlaybackState getPreviousState() {
            return mPreviousState;
        }
    }

    final class DataSourceChanged implements PlayerEvent {
        private final DataSource mDataSource;

        public DataSourceChanged(final DataSource dataSource) {
            mDataSource = dataSource;
        }

        public DataSource getDataSource() {
            return mDataSource;
        }
    }

    // gestures
    final class ScrollDistance implements PlayerEvent {
        /**
         * Holds the two scroll deltas exactly as passed.
         */
        private final float distanceX;
        private final float distanceY;

        public ScrollDistance(final float distanceX, final float distanceY) {
            this.distanceX = distanceX;
            this.distanceY = distanceY;
        }

        public float getDistanceX() {
            return distanceX;
        }

        public float getDistanceY() {
            return distanceY;
        }
    }

    /**
     * Does not implement PlayerEvent, yet can still be posted because EventBus accepts any object.
     */
    final class DragX {
        private final float mTranslation;

        public DragX(final float translation) {
            mTranslation = translation;
        }

        public float getTranslation() {
            return mTranslation;
        }
    }

    final class DragY {
        private final float mProgress;

        /**
         * Stored as passed; no range is enforced here.
         */
        public DragY(final float progress) {
            mProgress = progress;
        }

        public float getProgress() {
            return mProgress;
        }
    }

    /**
     * An empty marker outside the PlayerEvent hierarchy.
     */
    final class Dismiss {
    }

    final class TranslationChanged implements PlayerEvent {
        private final boolean mCollapsed;
        private final boolean mTranslating;

        /**
         * The constructor takes collapsed before translating; callers must keep that order since
         * both are booleans.
         */
        public TranslationChanged(final boolean collapsed, final boolean translating) {
            mCollapsed = collapsed;
            mTranslating = translating;
        }

        public boolean isTranslating() {
            return mTranslating;
        }

        public boolean isCollapsed() {
            return mCollapsed;
        }
    }
}
