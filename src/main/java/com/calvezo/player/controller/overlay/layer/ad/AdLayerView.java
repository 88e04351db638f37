/*
 * Builds the full ad layer from a layout: a holder for ad content, a subscribe button and a
 * countdown skip button, both of which only post events to the shared EventBus. The owner forwards
 * ad events to onAdEvent. For configs carrying a skip timeout, a content-pause request sets up and
 * shows or hides the skip button, ad start runs its countdown, and content resume cancels it.
 * Start relies on the timeout stored by the pause step, so the pause event must come first for the
 * countdown to run.
 */
package com.calvezo.player.controller.overlay.layer.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvezo.ads.config.SkipTimeoutAware;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.player.R;
import com.calvezo.view.CountDownButton;

import de.greenrobot.event.EventBus;

/**
 * {@code AdLayerView} class represents whole layer content of Ad player. It contains the holder
 * the ad is displayed in.
 */
@SuppressLint("ViewConstructor")
public final class AdLayerView extends FrameLayout {

    /**
     * Container the ad content is placed in, handed out via getAdHolder.
     */
    private ViewGroup mAdHolder;
    private CountDownButton mSkipButton;

    public AdLayerView(Context context, final EventBus eventBus) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ad_layer, this, true);
        mAdHolder = (ViewGroup) findViewById(R.id.ad_holder);
        // subscribe button to send a subscribe event
        findViewById(R.id.subscribe_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The click only posts an event; any handling is done by the bus subscribers.
                eventBus.post(new AdsPluginEvent.Subscribe());
            }
        });
        mSkipButton = (CountDownButton) findViewById(R.id.skip_button);
        // by default the button is hidden and visible only if it is enabled in the ad configuration
        mSkipButton.setVisibility(View.GONE);
        mSkipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                eventBus.post(new AdsPluginEvent.Skip());
            }
        });
    }

    public ViewGroup getAdHolder() {
        return mAdHolder;
    }

    public void onAdEvent(AdsPluginEvent.AdEvent event) {
        // Events whose config does not carry a skip timeout are ignored, so the skip button keeps
        // whatever state it had. Each event type matches at most one of the three checks.
        if (event.getConfig() instanceof SkipTimeoutAware) {
            final AdEventType eventType = event.getEventType();
            if (eventType == AdEventType.CONTENT_PAUSE_REQUESTED) {
                updateSkipButton((SkipTimeoutAware) event.getConfig());
            }
            if (eventType == AdEventType.STARTED) {
                startSkipButton();
            }
            if (eventType == AdEventType.CONTENT_RESUME_REQUESTED) {
                stopSkipButton();
            }
        }
    }

    private void updateSkipButton(final SkipTimeoutAware config) {
        final int skipTimeout = config.getSkipTimeoutSeconds();
        mSkipButton.setTimeout(skipTimeout);
        mSkipButton.reset();
        // A negative timeout such as -1 hides the button. A timeout of 0 shows it, but
        // startSkipButton then skips the countdown. A positive timeout shows it and counts down
        // once the ad starts.
        mSkipButton.setVisibility(skipTimeout >= 0 ? View.VISIBLE : View.GONE);
    }

    private void startSkipButton() {
        // Runs only for a positive stored timeout. Zeroing it afterwards means a repeated STARTED
        // event within the same break does nothing, until the next CONTENT_PAUSE_REQUESTED stores
        // a fresh timeout.
        if (mSkipButton.getTimeout() > 0) {
            mSkipButton.startCountDown();
            mSkipButton.setTimeout(0); // guard to not start the count down a second time
        }
    }
    
    private void stopSkipButton() {
        // Cancelling leaves the button's visibility unchanged; only the next pause request changes
        // it.
        mSkipButton.cancelCountDown();
    }
}
