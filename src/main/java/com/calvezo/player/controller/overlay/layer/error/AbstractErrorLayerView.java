/*
 * Base for error overlay layers. It inflates a shared holder layout, listens for player error
 * events, and fills an error text view from the fragment's stored player exception each time the
 * layer is shown or an error event arrives. Subclasses inflate their own layout into
 * getViewHolder, which returns this view itself. The text view is looked up lazily on first use,
 * which comes after subclass constructors have inflated their layouts.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.TopPanelAwareLayerView;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.PlayerException;

import de.greenrobot.event.EventBus;

public abstract class AbstractErrorLayerView extends TopPanelAwareLayerView implements PlayerEventListener.Error {
    
    protected final VideoPlayerFragment mPlayerFragment;
    protected final ErrorMessageFactory mErrorMessageFactory;
    private TextView mErrorTextView;
    
    public AbstractErrorLayerView(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment, eventBus, R.layout.error_layer_holder);
        mPlayerFragment = playerFragment;
        mErrorMessageFactory = new ErrorMessageFactory(getContext());
    }

    protected ViewGroup getViewHolder() {
        return this;
    }
    
    protected TextView getErrorTextView() {
        // Cached after the first successful lookup; while the id is not found the field stays null
        // and the lookup repeats on the next call.
        if (mErrorTextView == null) {
            mErrorTextView = (TextView) findViewById(R.id.error_text);
        }
        return mErrorTextView;
    }

    protected void setErrorMessage(String errorMessage) {
        getErrorTextView().setText(errorMessage);
    }

    protected void setErrorMessage(int errorMessageId) {
        getErrorTextView().setText(errorMessageId);
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshErrorMessage();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        // The event's contents are not read; the message always comes from the exception stored on
        // the fragment.
        refreshErrorMessage();
    }

    /**
     * Falls back to the generic unknown-error string when there is no fragment, no stored
     * exception or no context; otherwise the message factory builds the text.
     */
    private void refreshErrorMessage() {
        Context context = getContext();

        PlayerException playerException = null;
        if (mPlayerFragment != null) {
            playerException = mPlayerFragment.getPlayerException();
        }
        if (playerException != null && context != null) {
            setErrorMessage(mErrorMessageFactory.create(playerException));
        } else {
            setErrorMessage(R.string.media_error_unknown);
        }
    }
    
}
