/*
 * Supplies the default view for each overlay layer, built from the player fragment and the event
 * bus. The other factories extend it and override single layers. Subclasses reach the shared
 * fragment, context and bus through the protected getters.
 */
package com.calvezo.player.controller.overlay.factory;

import android.content.Context;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.layer.error.ErrorLayerViewFactory;
import com.calvezo.player.controller.overlay.layer.idle.IdleLayerView;
import com.calvezo.player.controller.overlay.layer.other.WaitingForConnectionLayerView;
import com.calvezo.player.controller.overlay.layer.playback.PlaybackLayerView;

import de.greenrobot.event.EventBus;

/**
 * Default layer factory. Its controls layer is an empty layer view.
 *
 */
public class BaseLayerFactory implements LayerFactory {

    private final VideoPlayerFragment mPlayerFragment;

    private final EventBus mEventBus;

    public BaseLayerFactory(VideoPlayerFragment fragment, EventBus eventBus) {
        mPlayerFragment = fragment;
        mEventBus = eventBus;
    }

    protected VideoPlayerFragment getFragment() {
        return mPlayerFragment;
    }

    protected Context getContext() {
        // The context is the fragment's current activity, read on each call rather than stored.
        return mPlayerFragment.getActivity();
    }

    protected EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    public LayerView createEmpty() {
        // A plain LayerView, built with 0 as its third argument, serves as the empty layer.
        return new LayerView(getContext(), getEventBus(), 0);
    }

    @Override
    public LayerView createIdle() {
        return new IdleLayerView(getFragment(), getEventBus());
    }

    @Override
    public LayerView createPlayback() {
        return new PlaybackLayerView(getContext(), getEventBus(), mPlayerFragment);
    }

    @Override
    public LayerView createControls() {
        // Controls reuse the empty layer here, so this factory shows nothing extra for CONTROLS;
        // subclasses override this method.
        return createEmpty();
    }

    @Override
    public LayerView createError() {
        // ErrorLayerViewFactory chooses the error view from the same fragment and bus.
        return new ErrorLayerViewFactory(getFragment(), getEventBus()).create();
    }

    @Override
    public LayerView createWaitingForConnection() {
        return new WaitingForConnectionLayerView(getContext(), getEventBus());
    }
}
