/*
 * Base receiver that holds the EventBus its subclasses post to, registers itself with a context
 * using the subclass's filter, and tracks whether it is registered.
 */
package com.calvezo.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Abstract {@link BroadcastReceiver} which is aware of event bus it posts events.
 */
public abstract class PlayerBroadcastReceiver extends BroadcastReceiver {
    
    private final EventBus mEventBus;
    private boolean mRegistered;
    
    public PlayerBroadcastReceiver(EventBus eventBus) {
        mEventBus = eventBus;
    }

    protected final void fireEvent(Object event) {
        mEventBus.post(event);
    }

    protected final EventBus getEventBus() {
        return mEventBus;
    }

    public void register(Context context) {
        Preconditions.checkNotNull(context);
        // Registering twice throws IllegalStateException from Guava's checkState.
        Preconditions.checkState(!mRegistered, "Receiver already registered.");
        context.registerReceiver(this, getFilter());
        // Set only after registerReceiver returns, so a failed registration leaves the flag false.
        mRegistered = true;
    }

    public void unregister(Context context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkState(mRegistered, "Receiver not registered yet.");
        context.unregisterReceiver(this);
        mRegistered = false;
    }

    /**
     * Called on each register, so subclasses may return a new filter every time.
     */
    protected abstract IntentFilter getFilter();

}
