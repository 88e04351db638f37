/*
 * Local players extend the base open sequence. After the base open has validated the source,
 * posted the Open event and set the state, a non-file stream may block until a network connection
 * appears, and then the device music player is paused.
 */
package com.calvezo.player.core;

import android.content.Context;
import android.os.Looper;

import com.calvezo.player.Config;
import com.calvezo.player.R;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.player.util.PlayerUtils;
import com.calvezo.util.Log;
import com.calvezo.util.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * Defines base behaviour of local players.
 *
 */
public abstract class AbstractLocalPlayer extends AbstractPlayer {

    protected AbstractLocalPlayer(EventBus eventBus, Context context) {
        super(context, eventBus);
    }

    @Override
    public void open(DataSource dataSource) {
        super.open(dataSource);
        waitForNetwork();
        PlayerUtils.pauseMusicPlayer(getContext());
    }

    private void waitForNetwork() {
        // Only non-file streams opened off the main looper wait. On the main thread, or for file
        // URLs, the check is skipped, so the UI thread is never blocked here.
        if (getStreamProtocol() != Stream.StreamProtocol.FILE && Looper.myLooper() != Looper.getMainLooper()) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Log.w(TAG, "Network not available, wait...");
                if (!NetworkUtils.waitForNetwork(getContext(),
                        Config.LocalPlayer.WAIT_FOR_NETWORK_CONNECTION)) {
                    // If no network appears within the configured wait, open fails with a network
                    // error. By then the base class has already posted Open and moved the state.
                    throw new PlayerException(R.string.network_error);
                }
            }
        }
    }
}
