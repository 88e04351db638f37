/*
 * Exercises the on-demand video browser end to end under Robolectric. Each test binds
 * VodApiService, opens the on-demand drawer item through AppRun, and then works lists, search, the
 * player screen or the preview dialog against the shared backend. Tests wait on visible text or
 * view state through AppRun.await rather than on fixed delays. The After method destroys every
 * screen AppRun started and clears the API user, because that singleton keeps its user between
 * tests. The preview tests register a stream duration with ShadowMediaPlayer so that playback can
 * start and its countdown can run.
 */
package com.calvezo.app.activity.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.SubscriptionsActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.service.VodApiService;
import com.calvezo.app.fragment.vod.VideoTheaterFragment;
import com.calvezo.app.fragment.vod.VideoTheaterTabletFragment;
import com.calvezo.backend.BackendServer;
import com.calvezo.player.StartStopHandlerFragment;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.util.AndroidUtils;
import com.google.common.collect.FluentIterable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VodBrowserTest {

    @After
    public void close() {
        // Screens are destroyed before the user is cleared, so no screen is alive to react to the
        // logout.
        AppRun.close();
        // A new process starts logged out; the app's singletons outlive a test here.
        API.getInstance().setUser(null, true);
    }

    @Test
    public void genreTabListsMovies() throws Exception {
        // Binding first registers the service's real binder, so the browser's bindService call
        // reaches it.
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        assertTrue(vod instanceof VodBrowserActivity);
        View root = vod.getWindow().getDecorView();
        // The count must be greater than 2, so a list that exists but holds two items or fewer
        // keeps the wait going until more data has loaded.
        AppRun.await(() -> AppRun.find(root, RecyclerView.class) != null
                && AppRun.find(root, RecyclerView.class).getAdapter().getItemCount() > 2);
    }

    @Test
    public void movieOpensInThePlayerScreen() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        AppRun.click(vod.getWindow().getDecorView(), "Harbour Lights");
        // Tapping the title is expected to start the player screen; next builds that screen from
        // the started intent.
        Activity player = AppRun.next(vod);
        assertTrue(player instanceof VodPlayerActivity);
        AppRun.await(() -> AppRun.text(player.getWindow().getDecorView(), "Harbour Lights") != null);

        // the recreated screen goes on with the player it restored, and that player with one
        // handler that starts and stops it
        FragmentActivity again = (FragmentActivity) AppRun.recreate(player);
        // If the recreated screen does not re-add the theater under this tag, findFragmentByTag
        // gives null and the next line throws.
        Fragment theater = again.getSupportFragmentManager().findFragmentByTag(VideoTheaterFragment.TAG);
        // Only the VideoPlayerFragment instances among the theater's children are counted, so a
        // second player added on restore makes the size 2.
        List<VideoPlayerFragment> players = FluentIterable.from(theater.getChildFragmentManager().getFragments())
                .filter(VideoPlayerFragment.class).toList();
        assertEquals(1, players.size());
        assertEquals(1, FluentIterable.from(players.get(0).getChildFragmentManager().getFragments())
                .filter(StartStopHandlerFragment.class).size());
    }

    @Test
    public void seriesPlaysItsFirstEpisode() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        AppRun.click(vod.getWindow().getDecorView(), "Small Town");
        Activity player = AppRun.next(vod);
        // 0 is the default when the extra is absent, so a missing movieId extra also fails this
        // assertion.
        assertEquals(601, player.getIntent().getIntExtra("movieId", 0));
        // The wait needs the series name followed by the episode title, not the series name alone.
        AppRun.await(() -> AppRun.text(player.getWindow().getDecorView(), "Small Town: The Bakery") != null);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLayoutOpensAMovieInTheTabletTheater() throws Exception {
        // The device type is kept from the first test of this JVM; a tablet test works it out anew.
        ReflectionHelpers.setStaticField(AndroidUtils.class, "sDeviceType", null);
        // The reset is repeated in finally, so a tablet answer cached during this test does not
        // carry over into the tests that follow, even when an assertion fails.
        try {
            AppRun.bind(VodApiService.class);
            Activity vod = AppRun.drawer(R.id.drawer_item_demand);
            AppRun.click(vod.getWindow().getDecorView(), "Harbour Lights");
            FragmentActivity player = (FragmentActivity) AppRun.next(vod);
            // The tablet theater is looked up under VideoTheaterFragment.TAG as well, so only its
            // type tells the two layouts apart.
            assertTrue(player.getSupportFragmentManager().findFragmentByTag(VideoTheaterFragment.TAG) instanceof VideoTheaterTabletFragment);
        } finally {
            ReflectionHelpers.setStaticField(AndroidUtils.class, "sDeviceType", null);
        }
    }

    @Test
    public void searchFindsByTermAndSaysWhenNothingMatches() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        View root = vod.getWindow().getDecorView();
        // The first list has to load before searching, so that the toolbar's search item exists.
        AppRun.await(() -> AppRun.text(root, "Harbour Lights") != null);
        search(vod, "forest");
        AppRun.await(() -> AppRun.text(root, "Deep Forest") != null);
        // A term that matches nothing ends the wait only when the empty-list message from
        // resources is shown.
        search(vod, "zzz");
        String empty = vod.getString(R.string.vod_video_list_error_empty);
        AppRun.await(() -> AppRun.text(root, empty) != null);
    }

    @Test
    public void scrollingTheGenreListLoadsTheNextPage() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        // listOf finds the list through a title inside it, so the right RecyclerView is picked
        // when the screen holds several.
        RecyclerView list = listOf(vod, "Harbour Lights");
        // The second page (offset 24) holds the last titles; a featured one is only in "more".
        AppRun.await(() -> scrolledToEnd(list, "Clockwork Garden"));
    }

    @Test
    public void featuredMoreListsAllFeaturedTitles() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        RecyclerView home = listOf(vod, "Harbour Lights");
        // findViewById on the home list returns the first buttons_more under it, and that is the
        // button tapped.
        home.findViewById(R.id.buttons_more).performClick();
        // The title changes to the featured header once the featured list has opened.
        AppRun.await(() -> vod.getTitle().toString().equals(vod.getString(R.string.vod_header_featured)));
        RecyclerView featured = listOf(vod, "Night Ferry");
        // A different RecyclerView instance shows that the tap replaced the list instead of
        // reusing the home one.
        assertTrue(featured != home);
        AppRun.await(() -> scrolledToEnd(featured, "Clockwork Garden"));
    }

    @Test
    public void freePreviewPastItsWatchTimeoutOffersLogin() throws Exception {
        previewPastItsWatchTimeout(false, R.string.subscriptions_login, LoginActivity.class);
    }

    @Test
    public void freePreviewPastItsWatchTimeoutOffersSubscribingOnceLoggedIn() throws Exception {
        previewPastItsWatchTimeout(true, R.string.subscriptions_video_ads_subscribe, SubscriptionsActivity.class);
    }

    /** Plays the title with a paid stream of a 5 s preview, lets it run out and takes the dialog's offer. */
    private static void previewPastItsWatchTimeout(boolean loggedIn, int message, Class<?> offer) throws Exception {
        // ShadowMediaPlayer can prepare only sources it knows. This registers a duration of
        // 5,100,000 ms, with no preparation delay, for the title's stream at the backend's base
        // URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BackendServer.shared().getBaseUrl()
                + "/streams/night-ferry-high.m3u8"), new ShadowMediaPlayer.MediaInfo(5_100_000, 0));
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        if (loggedIn) {
            // register runs on its own thread. get waits at most 10 seconds and throws
            // TimeoutException beyond that.
            FutureTask<User> register = new FutureTask<>(() -> API.getInstance().register("viewer@example.com", "secret"));
            new Thread(register).start();
            API.getInstance().setUser(register.get(10, TimeUnit.SECONDS));
        }
        AppRun.click(vod.getWindow().getDecorView(), "Night Ferry");
        FragmentActivity player = (FragmentActivity) AppRun.next(vod);
        Fragment theater = player.getSupportFragmentManager().findFragmentByTag(VideoTheaterFragment.TAG);
        // Robolectric never creates a real surface, so each poll calls surfaceCreated on the fake
        // holder's callbacks itself. The wait ends once the player fragment reports PLAYING.
        AppRun.await(() -> {
            SurfaceView surface = AppRun.find(player.getWindow().getDecorView(), SurfaceView.class);
            if (surface != null) {
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
            }
            // If the player is not yet added under player_layout, the cast gives null and the next
            // line throws. AppRun.await turns that into a failed test rather than another poll.
            VideoPlayerFragment fragment = (VideoPlayerFragment) theater.getChildFragmentManager().findFragmentById(R.id.player_layout);
            return fragment.getPlaybackState() == PlaybackState.PLAYING;
        });
        // The count goes 5, 4, ..., 0 a second apart and runs out on the tick after.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        // The message depends on the login state: the login offer when logged out, the subscribe
        // offer once logged in.
        AppRun.await(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), vod.getString(message)) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted, which starts the offered activity.
        ShadowLooper.idleMainLooper();
        // Checks the class named in the started intent's component, since the activity itself is
        // never built.
        assertEquals(offer.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecyclerView listOf(Activity vod, String title) throws Exception {
        // Waits for the title, then climbs from its text view to the nearest RecyclerView
        // ancestor. A title outside every list makes the cast fail at the root.
        AppRun.await(() -> AppRun.text(vod.getWindow().getDecorView(), title) != null);
        View view = AppRun.text(vod.getWindow().getDecorView(), title);
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    private static boolean scrolledToEnd(RecyclerView list, String title) {
        // Each call scrolls to the current last item. As pages arrive the count grows and the next
        // poll scrolls further, until the title is laid out in the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return AppRun.text(list, title) != null;
    }

    private static void search(Activity vod, String term) {
        // setQuery with submit true fires the search in the toolbar's search action view, as
        // pressing enter would.
        Menu menu = ((Toolbar) vod.findViewById(R.id.actionBar)).getMenu();
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_item_search))).setQuery(term, true);
    }
}
