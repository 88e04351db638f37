package com.calvezo.player.controller.overlay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.calvezo.player.controller.Controller;
import com.calvezo.player.core.view.PlayerView;

import de.greenrobot.event.EventBus;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Represents a controller which handles its view as child of the player view's overlay holder
 *
 * @param <V> type of controlled view
 */
abstract class AbstractOverlayController<V extends View> implements Controller {

    private final V mView;
    private final Context mContext;
    private final PlayerView mPlayerView;
    private final EventBus mEventBus;

    public AbstractOverlayController(
        @NonNull V view, @NonNull Context context,
        @NonNull PlayerView playerView, @NonNull EventBus eventBus
    ) {
        mView = checkNotNull(view);
        mContext = checkNotNull(context);
        mPlayerView = checkNotNull(playerView);
        mEventBus = checkNotNull(eventBus);
        // Registration comes before attaching, so the controller receives events as soon as its
        // view is in the holder.
        mEventBus.register(this);
        // Called from the constructor, so an override runs before the subclass constructor body
        // and must not rely on subclass fields.
        attachToPlayerView();
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final EventBus getEventBus() {
        return mEventBus;
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void destroy() {
        // Unregistering first stops events arriving for a view that is about to leave the holder.
        mEventBus.unregister(this);
        detachFromPlayerView();
    }

    /**
     * Attach overlay view to the player view's overlay holder.
     * Override this method to change overlay attaching behavior.
     */
    protected void attachToPlayerView() {
        mPlayerView.getOverlayHolder().addView(getView());
    }

    /**
     * Detach overlay view from the player view's overlay holder.
     * Override this method to change overlay detaching behavior.
     * Don't forget to call it after override!
     */
    protected void detachFromPlayerView() {
        mPlayerView.getOverlayHolder().removeView(getView());
    }

    /**
     * @return controlled overlay view
     */
    protected V getView() {
        return mView;
    }

    /**
     * Display controlled element.
     * Override this method to change activation behavior.
     */
    protected void activate() {
        // Skipped when the view is already visible, so repeated calls make no redundant visibility
        // changes.
        if (!isActive()) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide controlled element.
     * Override this method to change deactivation behavior.
     */
    protected void deactivate() {
        if (isActive()) {
            // INVISIBLE keeps the view's layout space; only VISIBLE counts as active.
            getView().setVisibility(View.INVISIBLE);
        }
    }

    private boolean isActive() {
        return getView().getVisibility() == View.VISIBLE;
    }
}
