/*
 * Provides one main-thread handler interface per video list event type, so a subscriber implements
 * only the ones it needs.
 */
package com.calvezo.app.fragment.vod.event;

public interface VideoListFragmentEventListener {

    public interface PageLoaded {
        public void onEventMainThread(VideoListFragmentEvent.PageLoaded event);
    }

    public interface PageFailed {
        public void onEventMainThread(VideoListFragmentEvent.PageFailed event);
    }

    public interface Click {
        public void onEventMainThread(VideoListFragmentEvent.Click event);
    }

    public interface HeaderClick {
        public void onEventMainThread(VideoListFragmentEvent.HeaderClick event);
    }

}
