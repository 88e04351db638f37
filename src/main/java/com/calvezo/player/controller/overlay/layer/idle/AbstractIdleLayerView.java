/*
 * Idle-screen overlay layer that shows or hides a watch-timeout message in a TextView whose layout
 * and id the subclass supplies. The constructor sets the starting state from the fragment's
 * WatchTimeoutController. After that, event-bus callbacks keep it current: an expired timeout
 * shows the message and a player open hides it. These callbacks only arrive between onCreate,
 * which registers on the bus, and onDestroy, which unregisters.
 */
package com.calvezo.player.controller.overlay.layer.idle;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.WatchTimeoutController;
import com.calvezo.player.controller.event.WatchTimeoutControllerEvent;
import com.calvezo.player.controller.event.WatchTimeoutControllerEventListener;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public abstract class AbstractIdleLayerView extends LayerView implements
        WatchTimeoutControllerEventListener.TimeoutExpired,
        PlayerEventListener.Open {

    private final TextView mMessage;

    AbstractIdleLayerView(VideoPlayerFragment fragment, EventBus eventBus,
                          @LayoutRes int layout, @IdRes int message) {
        super(fragment.getActivity(), eventBus, layout);

        mMessage = (TextView) findViewById(message);

        // Reading the controller here covers a layer built after the timeout already expired,
        // before this view was registered to hear the event. With no controller, no expiry or no
        // message, the text starts GONE.
        WatchTimeoutController controller = fragment.getController(WatchTimeoutController.class);
        if (controller != null
                && controller.isWatchTimeoutExpired()
                && controller.getWatchTimeoutMessage() != null) {
            mMessage.setText(controller.getWatchTimeoutMessage());
            mMessage.setVisibility(View.VISIBLE);
        } else {
            mMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        mMessage.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(WatchTimeoutControllerEvent.TimeoutExpired event) {
        // Streams built without a message (id 0, as the VOD ones) leave the message hidden.
        if (event.getTimeoutMessage() > 0) {
            mMessage.setText(event.getTimeoutMessage());
            mMessage.setVisibility(View.VISIBLE);
        }
    }

}
