/*
 * Makes the app run under Robolectric as it would on a device, for the casting and VR tests.
 * start() makes sure the backend server is listening and gives ShadowMediaPlayer a length for
 * every stream. It then switches Wi-Fi on, launches MainActivity and waits for the channel list.
 * waitFor is the main loop: each round it gives the current player view a surface or a GL frame
 * through createSurface, moves the main looper on by 16 ms and sleeps 10 ms, until the condition
 * holds or 30 seconds pass. The static helpers make the device report GL ES 2, call a
 * GLSurfaceView's renderer directly and search a view tree.
 */
package com.calvezo.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.backend.BackendServer;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.view.PlayerSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.rajawali3d.util.Capabilities;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the casting and VR tests: Wi-Fi, the backend, the window's surfaces, and
 * running the main looper while the app's threads work.
 */
public final class AppHost {
    public MainActivity mActivity;
    /**
     * Stays null until watch() is called; until then player() uses the launcher activity's
     * fragment.
     */
    private VideoPlayerFragment mPlayer;
    /**
     * The last player view that was handed its surface, compared by identity, so a view the player
     * builds again is handed one of its own.
     */
    private View mSurfaced;
    public ActivityController<MainActivity> mController;

    /** Starts the app from its launcher screen with Wi-Fi connected and waits for the channels. */
    public AppHost start() throws Exception {
        try {
            BackendServer.shared();
        } catch (BindException e) {
            // another test run's backend already serves the same data there
        }
        String base = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT;
        for (String stream : new String[] { "daily-news-low", "daily-news-high", "arena-live-low", "arena-live-high",
                "arena-replays-low", "arena-replays-high" }) {
            // Each playlist URL gets a 600 000 ms length and no preparation delay, so the shadow
            // media player can prepare every channel stream at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/streams/" + stream + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        HostLoop.setWifi(true);
        // setup() takes the activity through create, start and resume and makes it visible before
        // the wait for channels begins.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // The adapter is looked up again on every round, because it can be null until the list has
        // been filled.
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
        // Groups and then children are scanned in order, so the first channel with the alias is
        // used. Its group is expanded first, so that the child has a flat position in the visible
        // list to click.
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
        // The deadline is measured in wall-clock time, because the looper's own clock is moved on
        // by hand below.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            // On timeout the message gives the player's state, class and exception, or null if
            // there is no player yet.
            assertTrue("timed out; player " + (player() == null ? null : player().getPlaybackState() + " "
                    + player().getPlayerClass() + " " + player().getPlayerException()), System.currentTimeMillis() < end);
            try {
                createSurface();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Each round moves looper time on by 16 ms, about one frame, so posted and delayed
            // main-thread work runs. The real 10 ms sleep then gives the app's background threads
            // time to work.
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
     * the plain player prepares (it may start waiting for it, on a worker thread, after the first);
     * a GL view's renderer draws a frame each time.
     */
    private void createSurface() throws ReflectiveOperationException {
        // The first child of the playback holder is treated as the view that carries the surface.
        // With no player or no player view it is null and matches neither branch.
        View view = player() == null || player().getPlayerView() == null ? null
                : player().getPlayerView().getPlaybackHolder().getChildAt(0);
        if (view instanceof GLSurfaceView) {
            // A GL view gets surface creation and sizing only the first time it is seen, but a
            // drawn frame on every round.
            render((GLSurfaceView) view, view != mSurfaced);
            mSurfaced = view;
        } else if (view instanceof SurfaceView && (view != mSurfaced
                || view instanceof PlayerSurfaceView && player().getPlaybackState() == PlaybackState.PREPARING)) {
            // A plain SurfaceView gets surfaceCreated once for each new view. A PlayerSurfaceView
            // also gets it again on every round while its player is PREPARING.
            mSurfaced = view;
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Every callback registered on the shadow's fake holder is called with the view's real
            // holder, as the window would call them.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /** A device with GL ES 2 (what Robolectric cannot ask EGL and GL for) in the app's and Rajawali's checks. */
    public static void glEs2() {
        FeatureInfo gles = new FeatureInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in the
        // lower 16, so 0x20000 reads as 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(gles);
        // Setting the flag marks Rajawali's GL check as already done, and the next line sets the
        // major version it reports to 2.
        ReflectionHelpers.setStaticField(Capabilities.class, "sGLChecked", true);
        ReflectionHelpers.setStaticField(Capabilities.class, "mGLESMajorVersion", 2);
    }

    /** The GL thread's part, which needs EGL: the view's renderer gets its surface if new, then draws a frame. */
    public static void render(GLSurfaceView view, boolean created) throws ReflectiveOperationException {
        // mRenderer is a private field of GLSurfaceView, so it is read by reflection.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
        if (created) {
            // The renderer gets null for its GL and config arguments and a 1280x720 surface size.
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1280, 720);
        }
        renderer.onDrawFrame(null);
    }

    /** The GL driver's answers to the queries Robolectric leaves empty: no extensions, ample limits. */
    @Implements(GLES20.class)
    public static class Gles extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            // Every string query, the extension list included, returns an empty string.
            return "";
        }

        @Implementation
        protected static void glGetIntegerv(int name, int[] params, int offset) {
            // The array is filled from offset to its end, so a query that returns several integers
            // gets 4096 in each of them.
            Arrays.fill(params, offset, params.length, 4096);
        }
    }

    /** The first view of the class under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in pre-order: the root is checked first, then each child's subtree in
        // child order.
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
