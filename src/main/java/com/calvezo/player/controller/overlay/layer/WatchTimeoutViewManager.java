/*
 * Shows a watch-timeout reminder in a text view once the remaining timeout falls to a threshold,
 * and hides it otherwise, driven by events from an EventBus. The owner calls start() to register
 * with the bus and stop() to unregister. In between, each timeout-change event refreshes the text
 * and a player-open event hides it. Timeout updates are posted to the text view's message queue
 * rather than applied inside the event handler.
 */
package com.calvezo.player.controller.overlay.layer;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calvezo.player.R;
import com.calvezo.player.controller.event.WatchTimeoutControllerEvent;
import com.calvezo.player.controller.event.WatchTimeoutControllerEventListener;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.util.PlayerUtils;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * A special class that reacts on {@link com.calvezo.player.controller.event.WatchTimeoutControllerEvent.TimeoutChanged}
 * event to properly show/hide/update a timeout reminder displayed in the player UI
 */
public final class WatchTimeoutViewManager
        implements WatchTimeoutControllerEventListener.TimeoutChanged, PlayerEventListener.Open {
    private static final String TAG = Log.makeLogTag(WatchTimeoutViewManager.class);
    /**
     * Threshold in seconds at or below which the reminder is shown. 600 seconds is ten minutes, so
     * a timeout of 601 keeps the text hidden while 600 shows it.
     */
    private static final long WATCH_TIMEOUT_INDICATION_THRESHOLD_SECONDS = 600L;
    private final Context mContext;
    private final TextView mWatchTimeoutTextView;
    private final EventBus mEventBus;

    public WatchTimeoutViewManager(final Context context, final TextView watchTimeoutTextView, final EventBus eventBus) {
        mContext = Preconditions.checkNotNull(context);
        mWatchTimeoutTextView = Preconditions.checkNotNull(watchTimeoutTextView);
        mEventBus = Preconditions.checkNotNull(eventBus);
        // Starts hidden so nothing is visible until a timeout within the threshold arrives.
        watchTimeoutTextView.setVisibility(View.GONE);
    }

    public void start() {
        // Guards repeated start() calls so they only log a warning instead of registering again.
        if (mEventBus.isRegistered(this)) {
            Log.w(TAG, "Already started! Ignoring the call...");
        } else {
            mEventBus.register(this);
        }
    }

    public void stop() {
        // Mirrors start(): calling stop() on an unregistered manager only logs a warning.
        if (!mEventBus.isRegistered(this)) {
            Log.w(TAG, "Never started! Ignoring the call...");
        } else {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        // Hides the reminder on every new open so a value from the previous item is not left on
        // screen. The next TimeoutChanged event shows it again if it is still within the
        // threshold.
        mWatchTimeoutTextView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(WatchTimeoutControllerEvent.TimeoutChanged event) {
        // The timeout is read here so the posted Runnable captures a plain long rather than the
        // event object.
        final long watchTimeout = event.getTimeout();
        mWatchTimeoutTextView.post(new Runnable() {
            @Override
            public void run() {
                updateWatchTimeoutView(watchTimeout);
            }
        });
    }

    private void updateWatchTimeoutView(long watchTimeout) {
        // Zero and negative timeouts also pass this check and are shown. The seconds value is
        // scaled by 1000 before formatting, e.g. 90 becomes 90000, and the string resource is
        // parsed as HTML so markup in it is rendered.
        if (watchTimeout <= WATCH_TIMEOUT_INDICATION_THRESHOLD_SECONDS) {
            final String watchTimeoutValue = PlayerUtils.toTime(watchTimeout * 1000);
            mWatchTimeoutTextView.setText(Html.fromHtml(
                    mContext.getString(R.string.watch_timeout, watchTimeoutValue)));
            // Visibility is only switched between GONE and VISIBLE. A view that is INVISIBLE is
            // never made visible here and is never hidden by the else branch.
            if (mWatchTimeoutTextView.getVisibility() == View.GONE) {
                mWatchTimeoutTextView.setVisibility(View.VISIBLE);
            }
        } else if (mWatchTimeoutTextView.getVisibility() == View.VISIBLE) {
            mWatchTimeoutTextView.setVisibility(View.GONE);
        }
    }
}
