/*
 * Reports connectivity changes as NetworkStateChanged events on the EventBus. Before Lollipop it
 * listens to the connectivity broadcast through the base registration. From Lollipop on it
 * registers a NetworkCallback whose events are turned into intents and passed to onReceive.
 * onReceive reads the no-connectivity extra, posts the event and logs the active network. register
 * must come before unregister, which removes whichever listener the SDK level chose.
 */
package com.calvezo.player.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.calvezo.player.receiver.event.ReceiverEvent;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

public final class NetworkReceiver extends PlayerBroadcastReceiver {

    private static String TAG = Log.makeLogTag(NetworkReceiver.class);

    /**
     * Held only to register and remove the network callback; getActiveNetworkInfo fetches its own
     * manager.
     */
    private ConnectivityManager mConnectivityManager;

    /**
     * Action of the synthesized intents; checkIntent accepts it only on Lollipop and later.
     */
    private static String CONNECTIVITY_ACTION_LOLLIPOP = "android.net.conn.CONNECTIVITY_CHANGE";

    public NetworkReceiver(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void register(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // On Lollipop and later the base register is skipped, so its already-registered check and
        // flag do not apply.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.register(context);
        } else {
            registerLollipop(context);
        }
    }

    //Forwarding callback events as intents to reuse onReceive functionality
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerLollipop(final Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Intent intent = new Intent(CONNECTIVITY_ACTION_LOLLIPOP);
                    // Any available network reports connected, without consulting the active
                    // network.
                    intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    NetworkReceiver.this.onReceive(context, intent);
                }

                @Override
                public void onLost(Network network) {
                    Intent intent = new Intent(CONNECTIVITY_ACTION_LOLLIPOP);
                    // Losing one network is still reported as connected if another network is
                    // active and connected; only a null or unconnected active network sets the
                    // no-connectivity extra.
                    NetworkInfo activeInfo = getActiveNetworkInfo(context);
                    intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                                    activeInfo == null || !activeInfo.isConnected());
                    NetworkReceiver.this.onReceive(context, intent);
                }
            };
            // The callback is kept so unregisterLollipop can remove the same instance.
            mConnectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(),
                                                         mNetworkCallback);
        }
    }

    @Override
    public void unregister(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.unregister(context);
        } else {
            unregisterLollipop();
        }
        // Cleared only after unregisterLollipop, which needs the manager to remove the callback.
        mConnectivityManager = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void unregisterLollipop() {
        if(mConnectivityManager != null && mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || !checkIntent(intent)) {
            return;
        }
        // A missing extra defaults to false, so an intent without it counts as connected.
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                                                    false);
        fireEvent(new ReceiverEvent.NetworkStateChanged(connected));

        // log network connection state
        NetworkInfo networkInfo =  getActiveNetworkInfo(context);
        // Network info may be null when nothing is active; it is then logged as null.
        Log.v(TAG, "Connected: " + connected + ". Network info: " + networkInfo);
    }

    public NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private boolean checkIntent(Intent intent) {
        // Each SDK level accepts only its own path's action: the broadcast action before Lollipop,
        // and the synthesized one after.
        return (intent != null) && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                   && TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
               || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                   && TextUtils.equals(intent.getAction(), CONNECTIVITY_ACTION_LOLLIPOP)));
    }

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }


}
