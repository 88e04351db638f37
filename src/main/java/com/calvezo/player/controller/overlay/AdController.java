/*
 * Shows or hides an ad overlay layer inside the player view, driven by player and ad-plugin events
 * from the bus. The layer view composite is built in the constructor and starts hidden. Ad events
 * go to both the expanded and the collapsed ad layer views. For configs implementing
 * SkipTimeoutAware, a content-pause request shows the layer and a content-resume request hides it.
 * Closing the player, or opening a source that is not an AdDataSource, also hides it.
 */
package com.calvezo.player.controller.overlay;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calvezo.ads.config.SkipTimeoutAware;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.ads.event.AdsPluginEventListener;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.ad.AdLayerViewComposite;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.core.view.PlayerView;
import com.calvezo.player.source.AdDataSource;

import de.greenrobot.event.EventBus;

public class AdController extends AbstractOverlayController<AdLayerViewComposite> implements
    PlayerEventListener.Close,
    PlayerEventListener.Open,
    PlayerEventListener.TimelineChanged,
    PlayerEventListener.TranslationChanged,
    AdsPluginEventListener.AdEvent
{

    public AdController(@NonNull VideoPlayerFragment playerFragment,
                        @NonNull PlayerView playerView,
                        @NonNull EventBus eventBus)
    {
        super(new AdLayerViewComposite(playerFragment.getActivity(), eventBus),
            playerFragment.getActivity(), playerView, eventBus);
        // The base constructor has already registered on the bus and added the view to the overlay
        // holder, so the view is hidden until an ad asks for it.
        deactivate();
    }

    public ViewGroup getAdHolder() {
        return getView().getAdLayerView().getAdHolder();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Close event) {
        deactivate();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        // Opening an ad source leaves visibility as it is, and later ad events decide it.
        if (!(event.getDataSource() instanceof AdDataSource)) {
            deactivate();
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.TranslationChanged event) {
        getView().setCollapsed(event.isCollapsed(), event.isTranslating());
    }

    @Override
    public void onEventMainThread(PlayerEvent.TimelineChanged event) {
        getView().getAdLayerViewCollapsed().onTimelineChanged(event);
    }

    @Override
    public void onEventMainThread(AdsPluginEvent.AdEvent event) {
        // Both layer views receive every ad event, whether or not the overlay is currently
        // visible.
        getView().getAdLayerView().onAdEvent(event);
        getView().getAdLayerViewCollapsed().onAdEvent(event);
        // Ad events whose config is not SkipTimeoutAware only update the views and never change
        // visibility.
        if (event.getConfig() instanceof SkipTimeoutAware) {
            AdEventType eventType = event.getEventType();
            if (eventType == AdEventType.CONTENT_PAUSE_REQUESTED) {
                activate();
            }
            if (eventType == AdEventType.CONTENT_RESUME_REQUESTED) {
                deactivate();
            }
        }
    }
}
