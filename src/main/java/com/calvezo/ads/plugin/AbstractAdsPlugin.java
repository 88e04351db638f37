package com.calvezo.ads.plugin;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.event.AdsPluginEvent;

import de.greenrobot.event.EventBus;

public abstract class AbstractAdsPlugin implements AdsPlugin {
    private final EventBus mEventBus;
    /**
     * Volatile so that a cancel from one thread stops events fired from another.
     */
    private volatile boolean mRequestValid;

    /**
     * Constructor
     * @param eventBus event bus instance
     */
    public AbstractAdsPlugin(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void requestAd(CustomVars customVars) {
        // Any earlier request is invalidated first so a new request starts from a clean state.
        cancelAdRequest();
        // Subclasses calling super get events enabled only after this point.
        mRequestValid = true;
    }

    @Override
    public void cancelAdRequest() {
        mRequestValid = false;
    }

    @Override
    public void destroy() {
        cancelAdRequest();
    }

    /**
     * Returns Event Bus instance
     * @return event bus instance
     */
    protected EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Fires ad event with specified type and Ad config while the request is valid
     * @param event event type
     */
    protected final void fireAdEvent(AdEventType event) {
        // Events from a cancelled or destroyed request are dropped silently.
        if (mRequestValid) {
            // Config is read at fire time, so a changed config is reflected in later events.
            mEventBus.post(new AdsPluginEvent.AdEvent(event, getConfig()));
        }
    }
}
