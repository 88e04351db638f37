/*
 * Dynamic receiver that posts a KeyGuardGone event on the shared EventBus when the device is
 * unlocked and the user is present.
 */
package com.calvezo.player.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvezo.player.receiver.event.ReceiverEvent;

import de.greenrobot.event.EventBus;

public final class KeyGuardReceiver extends PlayerBroadcastReceiver {

    public KeyGuardReceiver(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            fireEvent(new ReceiverEvent.KeyGuardGone());
        }
    }

    @Override
    protected IntentFilter getFilter() {
        // The filter admits only this action; onReceive still checks it and ignores a null context
        // or intent.
        return new IntentFilter(Intent.ACTION_USER_PRESENT);
    }
}
