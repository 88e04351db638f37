/*
 * Provides one handler interface per video info event type, so a class subscribes only to the
 * events whose interfaces it implements.
 */
package com.calvezo.app.fragment.vod.event;

public interface VideoInfoFragmentEventListener {

    public interface Loaded {
        /**
         * Under EventBus naming, a method called onEventMainThread is invoked on the main thread
         * for each posted event of its parameter type.
         */
        public void onEventMainThread(VideoInfoFragmentEvent.Loaded event);
    }

    public interface Failed {
        public void onEventMainThread(VideoInfoFragmentEvent.Failed event);
    }

    public interface SubscribeClick {
        public void onEventMainThread(VideoInfoFragmentEvent.SubscribeClick event);
    }

    public interface PrevNextClick {
        public void onEventMainThread(VideoInfoFragmentEvent.PrevNextClick event);
    }

    public interface SelectEpisodeClick {
        public void onEventMainThread(VideoInfoFragmentEvent.SelectEpisodeClick event);
    }

    public interface InfoEpisodeClick {
        public void onEventMainThread(VideoInfoFragmentEvent.InfoEpisodeClick event);
    }

}
