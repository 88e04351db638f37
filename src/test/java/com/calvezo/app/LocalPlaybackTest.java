/*
 * Robolectric tests that tap channels in the launcher's expandable channel list and check the
 * native player and its overlays. setUp registers media info for the backend's stream URLs,
 * records every MediaPlayer created, keeps the controls from hiding and opens MainActivity on
 * Wi-Fi; tearDown restores the timeout and clears player singletons. Tests act only through
 * tapChannel, clicks and key events, then poll with waitFor, which also reports the player view's
 * surface as created and moves the main looper on 50 ms per step. A reopened stream shows up as a
 * new last entry in mMediaPlayers.
 */
package com.calvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.backend.BackendServer;
import com.calvezo.player.Config;
import com.calvezo.player.PlayerPluginManager;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.Layer;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.mediaplayer.LiveNativePlayer;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.showcaseview.ShowcaseManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Channels played on the device from the channel list of the launcher screen, with the player's
 * overlays. The host's part: Wi-Fi, media info for the stand-in backend's stream URLs and the
 * surface of the player view.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {

    /**
     * Copied before setUp overwrites the shared config, so tearDown can put it back for later
     * tests.
     */
    private static final int SHOW_TIMEOUT = Config.OverlayController.SHOW_TIMEOUT;

    /**
     * Filled by the create listener in the order players are made; JUnit builds a new test
     * instance each time, so each test starts with an empty list.
     */
    private final List<MediaPlayer> mMediaPlayers = new ArrayList<>();
    private String mBase;
    private MainActivity mActivity;
    private VideoPlayerFragment mPlayer;
    /**
     * Group and child position of the last tapped channel, used to find the next row in its group.
     */
    private int mGroup;
    private int mChild;

    @Before
    public void setUp() throws Exception {
        mBase = BackendServer.shared().getBaseUrl();
        // The live names get .m3u8 appended in addStream; the movie names already hold a dot and a
        // query, so they are used whole.
        for (String stream : new String[] { "daily-news-low", "daily-news-high", "movie-time-low.m3u8?start=0&sm=t",
                "movie-time-high.m3u8?start=0&sm=t" }) {
            // Ten minutes long and ready with no preparation delay.
            addStream(stream, new MediaInfo(600_000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mMediaPlayers.add(player));
        // the controls stay until touched: the looper's clock runs on while the app's threads work
        Config.OverlayController.SHOW_TIMEOUT = -1;
        HostLoop.setWifi(true);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mPlayer = mActivity.getPlayerFragment();
        // The adapter may not exist yet right after setup, so both its presence and at least one
        // group are awaited.
        waitFor(() -> channels() != null && channels().getGroupCount() > 0);
    }

    /** A new process on a device: the app's singletons start afresh for the next test. */
    @After
    public void tearDown() {
        Config.OverlayController.SHOW_TIMEOUT = SHOW_TIMEOUT;
        // Nulling these singletons keeps one test's player state out of the next, since tests
        // share a JVM.
        ReflectionHelpers.setStaticField(OutputDeviceManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PlayerPluginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ShowcaseManager.class, "mInstance", null);
    }

    @Test
    public void tappingAChannelPlaysItWithItsNameAndProgramme() {
        Channel channel = tapChannel("daily-news");

        assertEquals(LiveNativePlayer.class, mPlayer.getPlayerClass());
        assertTrue(lastMediaPlayer().isPlaying());
        // The shadow compares data sources by URL, so this proves the MediaPlayer opened the URL
        // the player chose.
        assertEquals(DataSource.toDataSource(mPlayer.getDataSource().getStream().getUrl()),
                shadowOf(lastMediaPlayer()).getDataSource());
        // Only the prefix is checked, so either quality may be the one chosen.
        assertTrue(mPlayer.getDataSource().getStream().getUrl().startsWith(mBase + "/streams/daily-news-"));
        // the overlay follows the player's state change on the main looper
        waitFor(() -> channel.getTitle().equals(shownText(R.id.title)));
    }

    @Test
    public void playPauseButtonPausesAndResumes() {
        tapChannel("daily-news");

        mActivity.findViewById(R.id.play_pause_button).performClick();
        // The click reaches the player state later, so the test waits before looking at the
        // MediaPlayer.
        waitFor(() -> mPlayer.getPlaybackState() == PlaybackState.PAUSED);
        assertFalse(lastMediaPlayer().isPlaying());

        mActivity.findViewById(R.id.play_pause_button).performClick();
        waitFor(this::isPlaying);
        assertTrue(lastMediaPlayer().isPlaying());
    }

    @Test
    public void switchingQualityReopensTheOtherStream() {
        tapChannel("daily-news");
        MediaPlayer first = lastMediaPlayer();
        // Clicks whichever quality is not current, so the test holds for either default; the new
        // stream needs a new MediaPlayer, hence the identity check against first.
        boolean low = mPlayer.getDataSource().getStream().getUrl().endsWith("-low.m3u8");

        mActivity.findViewById(low ? com.calvezo.view.R.id.quality_button_high : com.calvezo.view.R.id.quality_button_low)
                .performClick();
        waitFor(() -> lastMediaPlayer() != first && isPlaying());

        assertEquals(mBase + "/streams/daily-news-" + (low ? "high" : "low") + ".m3u8",
                mPlayer.getDataSource().getStream().getUrl());
        assertEquals(DataSource.toDataSource(mPlayer.getDataSource().getStream().getUrl()),
                shadowOf(lastMediaPlayer()).getDataSource());
    }

    @Test
    public void failingStreamShowsTheErrorOverlayWithItsText() {
        MediaInfo failing = new MediaInfo(600_000, 0);
        // The error fires 100 ms into playback with MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO;
        // both qualities get it, so whichever stream the player picks fails.
        failing.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Registering the same URL again replaces the media info setUp gave it.
        addStream("daily-news-low", failing);
        addStream("daily-news-high", failing);

        // Waits for ERROR, since the PLAYING default of tapChannel would time out here.
        tapChannel("daily-news", PlaybackState.ERROR);
        waitFor(() -> layer() == Layer.ERROR);

        // startsWith allows more text after the exception's message.
        assertTrue(shownText(R.id.error_text).startsWith(mActivity.getString(mPlayer.getPlayerException().getTextResId())));
    }

    @Test
    public void streamPastItsWatchTimeoutShowsTheTimeoutLayer() {
        tapChannel("movie-time");

        // Jumps the looper clock 305 seconds in one step, running every task that comes due by
        // then without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(305));

        assertEquals(Layer.IDLE, layer());
        assertEquals(mActivity.getString(R.string.videoplayer_watchtimeout_expired), shownText(R.id.idle_text));
    }

    @Test
    public void channelKeysPlayTheNextAndThePreviousChannel() {
        Channel first = tapChannel("daily-news");
        // The row after the tapped one in the same group; CHANNEL_DOWN is expected to move to it
        // and CHANNEL_UP to come back.
        Channel second = (Channel) channels().getChild(mGroup, mChild + 1);

        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        waitFor(() -> second.getTitle().equals(shownText(R.id.title)) && isPlaying());

        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        waitFor(() -> first.getTitle().equals(shownText(R.id.title)) && isPlaying());
    }

    // ---------------------------------------------------------------------------------------------
    private void addStream(String name, MediaInfo info) {
        String url = mBase + "/streams/" + name;
        // Example: daily-news-low becomes BASE/streams/daily-news-low.m3u8, while
        // movie-time-low.m3u8?start=0&sm=t already holds a dot and is kept as it is.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(name.contains(".") ? url : url + ".m3u8"), info);
    }

    private ExpandableListAdapter channels() {
        return ((ExpandableListView) mActivity.findViewById(R.id.channels_list)).getExpandableListAdapter();
    }

    private Channel tapChannel(String alias) {
        return tapChannel(alias, PlaybackState.PLAYING);
    }

    /** Clicks the channel's row in the list and waits for the player to reach the state. */
    private Channel tapChannel(String alias, PlaybackState state) {
        ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.channels_list);
        // Searches every group and child in order; the first channel with the alias wins, and no
        // match fails the test.
        for (int group = 0; group < channels().getGroupCount(); group++) {
            for (int child = 0; child < channels().getChildrenCount(group); child++) {
                Channel channel = (Channel) channels().getChild(group, child);
                if (alias.equals(channel.getAlias())) {
                    mGroup = group;
                    mChild = child;
                    // Expanding the group gives its child a place in the flat list, whose position
                    // performItemClick needs, just as a tap would.
                    list.expandGroup(group);
                    list.performItemClick(null, list.getFlatListPosition(
                            ExpandableListView.getPackedPositionForChild(group, child)), 0);
                    waitFor(() -> mPlayer.getPlaybackState() == state);
                    return channel;
                }
            }
        }
        throw new AssertionError("no channel " + alias);
    }

    private boolean isPlaying() {
        return mPlayer.getPlaybackState() == PlaybackState.PLAYING;
    }

    private Layer layer() {
        return mPlayer.getController(OverlayController.class).getLayer();
    }

    private MediaPlayer lastMediaPlayer() {
        // null before any MediaPlayer exists, so identity checks against it still work.
        return mMediaPlayers.isEmpty() ? null : mMediaPlayers.get(mMediaPlayers.size() - 1);
    }

    /** Runs the main looper (and lets the player's threads work) until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        // Wall-clock limit of 20 s; the failure message includes the player state at that moment.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out in " + mPlayer.getPlaybackState(), System.currentTimeMillis() < end);
            // Each pass tells every callback of the player view's SurfaceView that its surface
            // exists, playing the system's part; callbacks added later get the call on the next
            // pass.
            View view = mPlayer.getPlayerView() == null ? null : mPlayer.getPlayerView().getPlaybackHolder().getChildAt(0);
            if (view instanceof SurfaceView) {
                for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(((SurfaceView) view).getHolder());
                }
            }
            // Looper time moves 50 ms per step while the wall clock moves about 10 ms plus the
            // work, so delayed tasks come due faster than in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String shownText(int id) {
        View view = findShown(mPlayer.getView(), id);
        // Casts to TextView, so the id must belong to one.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static View findShown(View view, int id) {
        // Hidden or gone views and their subtrees don't count, so text under a hidden layer reads
        // as null.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
