package com.calvezo.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calvezo.app.R;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.backend.BackendServer;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.view.PlayerSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the casting and VR tests: Wi-Fi, the backend, the window's surfaces, and
 * running the main looper while the app's threads work.
 */
public final class AppHost {
    public MainActivity mActivity;
    private VideoPlayerFragment mPlayer;
    private View mSurfaced;
    private ActivityController<MainActivity> mController;

    /** Starts the app from its launcher screen with Wi-Fi connected and waits for the channels. */
    public AppHost start() throws Exception {
        try {
            BackendServer.shared();
        } catch (BindException e) {
            // another test run's backend already serves the same data there
        }
        String base = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT;
        for (String stream : new String[] { "daily-news-low", "daily-news-high", "arena-live-low", "arena-live-high" }) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/streams/" + stream + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        waitFor(() -> channels() != null && channels().getGroupCount() > 0);
        return this;
    }

    /** Closes the launcher screen, so that its player leaves the app-wide route callbacks. */
    public void stop() {
        mController.pause().stop().destroy();
    }

    public VideoPlayerFragment player() {
        return mPlayer != null ? mPlayer : mActivity.getPlayerFragment();
    }

    /** Follows the given player (of another screen) instead of the launcher's. */
    public AppHost watch(VideoPlayerFragment player) {
        mPlayer = player;
        return this;
    }

    private ExpandableListAdapter channels() {
        return ((ExpandableListView) mActivity.findViewById(R.id.channels_list)).getExpandableListAdapter();
    }

    /** Taps the channel's row in the list. */
    public Channel tapChannel(String alias) {
        ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.channels_list);
        for (int group = 0; group < channels().getGroupCount(); group++) {
            for (int child = 0; child < channels().getChildrenCount(group); child++) {
                Channel channel = (Channel) channels().getChild(group, child);
                if (alias.equals(channel.getAlias())) {
                    list.expandGroup(group);
                    list.performItemClick(null, list.getFlatListPosition(
                            ExpandableListView.getPackedPositionForChild(group, child)), 0);
                    return channel;
                }
            }
        }
        throw new AssertionError("no channel " + alias);
    }

    /** Runs the main looper (and lets the app's threads work) until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; player " + (player() == null ? null : player().getPlaybackState() + " "
                    + player().getPlayerClass() + " " + player().getPlayerException()), System.currentTimeMillis() < end);
            createSurface();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The window's part on a device: the player's surface view gets its surface, told again while
     * the plain player prepares (it may start waiting for it, on a worker thread, after the first).
     */
    private void createSurface() {
        View view = player() == null || player().getPlayerView() == null ? null
                : player().getPlayerView().getPlaybackHolder().getChildAt(0);
        if (view instanceof SurfaceView && (view != mSurfaced
                || view instanceof PlayerSurfaceView && player().getPlaybackState() == PlaybackState.PREPARING)) {
            mSurfaced = view;
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /** The first view of the class under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
