/*
 * A compact error layer that extends LayerView directly with its own collapsed layout, taking its
 * context from the fragment's activity. It registers itself on the event bus in onCreate and
 * unregisters in onDestroy, so error events reach it only between those calls. Its message logic
 * matches the abstract error layer: on show and on each error event the text is rebuilt from the
 * fragment's stored exception. When there is no fragment, no stored exception or no context, it
 * falls back to the unknown-error string.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.PlayerException;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class ErrorLayerViewCollapsed extends LayerView implements PlayerEventListener.Error {

    private final VideoPlayerFragment mPlayerFragment;
    private final ErrorMessageFactory mErrorMessageFactory;
    private final TextView mErrorTextView;

    public ErrorLayerViewCollapsed(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment.getActivity(), eventBus, R.layout.error_layer_collapsed);
        mPlayerFragment = playerFragment;
        mErrorMessageFactory = new ErrorMessageFactory(getContext());
        mErrorTextView = (TextView) findViewById(R.id.error_text);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pairs with the unregister in onDestroy; error events are delivered only between the two.
        getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshErrorMessage();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        refreshErrorMessage();
    }

    private void refreshErrorMessage() {
        Context context = getContext();

        PlayerException playerException = null;
        if (mPlayerFragment != null) {
            playerException = mPlayerFragment.getPlayerException();
        }
        // The factory formats with the context captured at construction; the current context is
        // checked only to choose between it and the fallback string.
        if (playerException != null && context != null) {
            mErrorTextView.setText(mErrorMessageFactory.create(playerException));
        } else {
            mErrorTextView.setText(R.string.media_error_unknown);
        }
    }

}
