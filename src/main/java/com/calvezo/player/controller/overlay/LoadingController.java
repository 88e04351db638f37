/*
 * Shows a loading indicator over the player while playback or an ad is loading. It starts hidden.
 * Initializing and a busy playback state show it, while Close, Error and a non-busy state hide it.
 * Any ad event other than LOADING hides it, so whichever player or ad event arrived last decides
 * visibility.
 */
package com.calvezo.player.controller.overlay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.ads.event.AdsPluginEventListener;
import com.calvezo.player.controller.overlay.layer.loading.LoadingLayerView;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.core.view.PlayerView;

import de.greenrobot.event.EventBus;

public class LoadingController extends AbstractOverlayController<View> implements
    PlayerEventListener.Close,
    PlayerEventListener.Error,
    PlayerEventListener.Initializing,
    PlayerEventListener.StateChanged,
    AdsPluginEventListener.AdEvent
{

    public LoadingController(@NonNull Context context,
                             @NonNull PlayerView playerView,
                             @NonNull EventBus eventBus) {

        super(new LoadingLayerView(context),
            context, playerView, eventBus);
        // Hidden at once, because the base constructor has already attached the view to the
        // overlay holder.
        deactivate();
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        PlaybackState state = event.getPlaybackState();
        // Only isBusy of the new state decides, so a non-busy state hides the indicator even after
        // Initializing showed it.
        if (state.isBusy()) {
            activate();
        } else {
            deactivate();
        }
    }

    @Override
    public void onEventMainThread(AdsPluginEvent.AdEvent event) {
        // Every other ad event type, not just one that ends loading, hides the indicator.
        if (event.getEventType() == AdEventType.LOADING) {
            activate();
        } else {
            deactivate();
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Initializing event) {
        activate();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Close event) {
        deactivate();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        deactivate();
    }
}
