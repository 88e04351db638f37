/*
 * Builds the view for a given Layer through a LayerFactory, which it replaces whenever the data
 * source or the collapsed or translating state changes. Collapsed or translating mode takes
 * precedence over everything else. Otherwise a non-ad source picks the live or plain controls
 * factory by isLive, and an ad source or no source gets the base factory. Each replacement
 * notifies the listener so the owner can rebuild its views. create needs a factory, which stays
 * null until the first setDataSource or state change.
 */
package com.calvezo.player.controller.overlay;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.factory.BaseLayerFactory;
import com.calvezo.player.controller.overlay.factory.CollapsedModeLayerFactory;
import com.calvezo.player.controller.overlay.factory.LayerFactory;
import com.calvezo.player.controller.overlay.factory.LiveControlsLayerFactory;
import com.calvezo.player.controller.overlay.factory.PlainControlsLayerFactory;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

class LayerViewProvider {

    private final VideoPlayerFragment mPlayerFragment;
    private final EventBus mEventBus;
    private LayerFactory mFactory;
    private boolean mCollapsed;
    private boolean mTranslating;
    private DataSource mDataSource;
    private OnStateChangedListener mOnStateChangedListener;

    LayerViewProvider(VideoPlayerFragment fragment, EventBus eventBus, OnStateChangedListener listener) {
        mPlayerFragment = fragment;
        mEventBus = eventBus;
        mOnStateChangedListener = listener;
    }

    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
        // Rebuilds the factory on every call, even when the same source is set again, so the
        // listener is notified each time.
        createFactory();
    }

    public void setCollapsed(boolean collapsed, boolean translating) {
        // Unchanged values skip the rebuild and the listener call; for example,
        // setCollapsed(false, false) from the initial state does nothing.
        if (collapsed != mCollapsed || translating != mTranslating) {
            mCollapsed = collapsed;
            mTranslating = translating;
            createFactory();
        }
    }

    private void createFactory() {
        if (mCollapsed || mTranslating) {
            setViewFactory(new CollapsedModeLayerFactory(mPlayerFragment, mEventBus));
        } else if (mDataSource != null && !(mDataSource instanceof AdDataSource)) {
            if (mDataSource.isLive()) {
                setViewFactory(new LiveControlsLayerFactory(mPlayerFragment, mEventBus));
            } else {
                setViewFactory(new PlainControlsLayerFactory(mPlayerFragment, mEventBus));
            }
        } else {
            setViewFactory(new BaseLayerFactory(mPlayerFragment, mEventBus));
        }
    }

    private void setViewFactory(LayerFactory factory) {
        mFactory = factory;
        // With no listener the factory is replaced silently.
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onViewProviderStateChanged();
        }
    }

    /**
     * Each call asks the current factory for a new view. The switch names every Layer constant, so
     * default is only a fallback to the empty view.
     */
    public LayerView create(Layer layer) {
        switch (layer) {
            case EMPTY: return mFactory.createEmpty();
            case IDLE: return mFactory.createIdle();
            case PLAYBACK: return mFactory.createPlayback();
            case CONTROLS: return mFactory.createControls();
            case ERROR: return mFactory.createError();
            case WAITING_FOR_CONNECTION: return mFactory.createWaitingForConnection();
            default: return mFactory.createEmpty();

        }
    }

    interface OnStateChangedListener {
        void onViewProviderStateChanged();
    }

}
