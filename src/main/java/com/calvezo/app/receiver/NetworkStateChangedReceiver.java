/*
 * Turns each connectivity broadcast into a NetworkEvent.NetworkStateChanged on the default
 * EventBus. Connected means the EXTRA_NO_CONNECTIVITY extra is absent or false, so a broadcast
 * without that extra is reported as connected.
 */
package com.calvezo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calvezo.app.event.NetworkEvent;

import de.greenrobot.event.EventBus;

public final class NetworkStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final EventBus eventBus = EventBus.getDefault();
        final boolean isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        eventBus.post(new NetworkEvent.NetworkStateChanged(isConnected));
    }
}
