/*
 * Handler contract for genre click events, delivered on the main thread.
 */
package com.calvezo.app.fragment.vod.event;

public interface GenreListFragmentEventListener {

    public interface Click {

        public void onEventMainThread(GenreListFragmentEvent.Click event);

    }

}
