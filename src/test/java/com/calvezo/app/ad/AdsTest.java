/*
 * Exercises the app's ads end to end under Robolectric: video pre-rolls on an on-demand title,
 * inline banners in the on-demand grid and the TV guide, interstitials between screens and before
 * playback, and the advertising id in the ad custom variables. Each test turns on only the
 * placements it needs through BackendState.ads, drives the app through HostLoop and AppRun, and
 * polls for the state it expects rather than sleeping. openTitle and subscribe are the shared
 * setup paths: one opens a title and returns an AppHost watching its player, the other creates and
 * logs in a subscriber. tearDown undoes everything each test may have changed.
 */
package com.calvezo.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.MetaKey;
import com.calvezo.app.GenericCustomVarsProvider;
import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.activity.helper.IdfaProvider;
import com.calvezo.app.activity.vod.AppRun;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.service.TvGuideApiService;
import com.calvezo.app.api.service.VodApiService;
import com.calvezo.app.fragment.vod.VideoTheaterFragment;
import com.calvezo.backend.BackendState;
import com.calvezo.player.AppHost;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.view.CountDownButton;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import io.presage.Presage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Lazy loading means the Application is built only on first access, which here comes through
 * HostLoop.app() or HostLoop.start().
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest {

    @After
    public void tearDown() {
        AppRun.close();
        // Every placement that any test here switches on is listed, so no ad setting carries over
        // into the next test.
        BackendState.ads(false, "videoAds.ima.vod", "inlineBanners.vod_items", "inlineBanners.tv_guide",
                "videoAds.fullscreenBanners.vod", "fullscreenBanners");
        // a new process: no viewer, no session (the next start fetches the ads config again)
        API.getInstance().setUser(null, true);
        // The subscription and the session are reset after the user is cleared, and HostLoop.end
        // runs last, once the app state it hosts is reset.
        API.getInstance().subscriptionReset();
        API.getInstance().closeSession();
        HostLoop.end();
    }

    @Test
    public void aVodTitlePlaysThePreRollFirstAndSkipsItOnceTheAdAllows() throws Exception {
        BackendState.ads(true, "videoAds.ima.vod");
        // False means no subscriber logs in, so the title must start with the pre-roll.
        AppHost host = openTitle(false);
        VideoPlayerFragment player = host.player();
        // playing(player, true) waits until the player is in PLAYING on an AdDataSource, that is,
        // on the pre-roll and not on the title.
        host.waitFor(() -> playing(player, true));
        View root = player.getActivity().getWindow().getDecorView();
        CountDownButton skip = AppRun.find(root, CountDownButton.class);
        // The skip button starts counting down from 5 and stays disabled while it counts.
        assertEquals("Skip in 5", skip.getText().toString());
        assertTrue(!skip.isEnabled());

        // Moving the paused main looper's clock forward 5 seconds runs the countdown to its end,
        // after which the button must be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(skip.isEnabled());
        skip.performClick();
        // After the click the player must be playing a source that is not an AdDataSource, that
        // is, the title itself.
        host.waitFor(() -> playing(player, false));
        assertTrue(player.getDataSource().getIdentity() != null);
    }

    @Test
    public void aSubscriberGetsTheTitleWithoutPreRoll() throws Exception {
        BackendState.ads(true, "videoAds.ima.vod");
        AppHost host = openTitle(true);
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
        // A subscriber's player never gets an AdDataSource, and no countdown button exists
        // anywhere in its view.
        assertTrue(!(host.player().getDataSource() instanceof AdDataSource));
        assertEquals(null, AppRun.find(host.player().getView(), CountDownButton.class));
    }

    @Test
    public void inlineBannersShowInTheVodGridAndTheTvGuideUntilTheUserSubscribes() throws Exception {
        BackendState.ads(true, "inlineBanners.vod_items", "inlineBanners.tv_guide");
        AppRun.bind(VodApiService.class);
        AppRun.bind(TvGuideApiService.class);
        // The guide is opened first and the grid second, and each screen's decor view is kept, so
        // both can be checked for banners later without reopening them.
        MainActivity main = HostLoop.start();
        main.showTvGuide(1);
        View guide = AppRun.next(main).getWindow().getDecorView();
        main.selectDrawerItem(R.id.drawer_item_demand);
        View grid = AppRun.next(main).getWindow().getDecorView();
        // banner() returns null until a PublisherAdView has at least one child, so this waits
        // until both placements actually hold an ad.
        AppRun.await(() -> banner(guide) != null && banner(grid) != null);
        assertEquals("Ad /calvezo/inline", ((TextView) banner(grid).getChildAt(0)).getText().toString());

        // Subscribing must remove the banners from both screens that are already open, with no new
        // navigation.
        subscribe();
        AppRun.await(() -> banner(guide) == null && banner(grid) == null);
    }

    @Test
    public void anInterstitialShowsBetweenScreensAfterTheConfiguredNumberOfScreenChanges() throws Exception {
        BackendState.ads(true, "fullscreenBanners");
        AppRun.bind(VodApiService.class);
        AppRun.bind(TvGuideApiService.class);
        // The application is kept so that its shadow can report the activities started after each
        // screen change.
        Application app = (Application) HostLoop.app();
        MainActivity main = HostLoop.start();
        // Waiting until an interstitial can show before the first change makes that first change's
        // result depend on the ad rules, not on load timing.
        HostLoop.waitFor(() -> Presage.getInstance().canShow());
        List<Boolean> adShown = new ArrayList<>();
        for (int change = 0; change < 4; change++) {
            // Even changes open the on-demand grid and odd ones the TV guide, so each of the 4
            // iterations is a real switch between two screens.
            if (change % 2 == 0) {
                main.selectDrawerItem(R.id.drawer_item_demand);
            } else {
                main.showTvGuide(1);
            }
            AppRun.next(main);
            // The activity read here is the one started after the new screen; null means that
            // change showed no interstitial.
            Intent ad = shadowOf(app).getNextStartedActivity();
            adShown.add(ad != null);
            if (ad != null) {
                assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
                // The ad screen is set up, closed through its Close button and taken through
                // pause, stop and destroy, as a user dismissing it would.
                ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, ad).setup();
                AppRun.click(screen.get().getWindow().getDecorView(), "Close");
                screen.pause().stop().destroy();
                // The next interstitial must be loaded again before the loop goes on, so a later
                // false entry means the ad was skipped on purpose and not that none was ready.
                HostLoop.waitFor(() -> Presage.getInstance().canShow());
            }
        }
        // the first change shows the ad loaded at start, then "skipTransitions": 2 changes pass
        assertEquals(Arrays.asList(true, false, false, true), adShown);
    }

    @Test
    public void anOnDemandTitleWaitsForTheInterstitialAndPlaysOnceItCloses() throws Exception {
        BackendState.ads(true, "videoAds.fullscreenBanners.vod");
        ShadowApplication app = shadowOf((Application) HostLoop.app());
        AppHost host = openTitle(false);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line returns that same intent.
        host.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent shown = app.getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Presage", shown.getStringExtra("com.google.android.gms.ads.LABEL"));

        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        // Five seconds pass with the ad still open, yet the player stays IDLE: playback waits for
        // the ad to close, not for a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(PlaybackState.IDLE, host.player().getPlaybackState());
        AppRun.click(ad.get().getWindow().getDecorView(), "Close");
        ad.pause().stop().destroy();
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
    }

    /**
     * Starts the app with a title's streams, logs in a subscriber if asked, and opens the
     * on-demand title; follows its player.
     */
    private static AppHost openTitle(boolean subscriber) throws Exception {
        // The stream URLs are built from the backend's own base URL so that they match the ones
        // the app will request.
        String streams = HostLoop.backend().getBaseUrl() + "/streams/";
        // MediaInfo gives the shadow player a duration in ms and a preparation delay: a 15,000 ms
        // pre-roll and a 600,000 ms title, both ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streams + "preroll.m3u8"), new ShadowMediaPlayer.MediaInfo(15_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streams + "harbour-lights-low.m3u8"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        HostLoop.app();
        AppRun.bind(VodApiService.class);
        // The on-demand screen is opened from the drawer after the VOD API service is bound.
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        // The subscriber logs in before the title is clicked, so the player is set up for a
        // subscriber from its start.
        if (subscriber) {
            subscribe();
        }
        AppRun.click(vod.getWindow().getDecorView(), "Harbour Lights");
        FragmentActivity screen = (FragmentActivity) AppRun.next(vod);
        Fragment theater = screen.getSupportFragmentManager().findFragmentByTag(VideoTheaterFragment.TAG);
        VideoPlayerFragment player = null;
        // The loop keeps the last VideoPlayerFragment among the theater's child fragments; player
        // stays null if there is none.
        for (Fragment fragment : theater.getChildFragmentManager().getFragments()) {
            player = fragment instanceof VideoPlayerFragment ? (VideoPlayerFragment) fragment : player;
        }
        return new AppHost().watch(player);
    }

    /** A new viewer registers, pays for the subscription with every channel and logs in. */
    private static void subscribe() throws Exception {
        API api = API.getInstance();
        // The nanoTime suffix gives every call a new email, since registering an email that is
        // already taken is refused.
        String email = "subscriber" + System.nanoTime() + "@example.com";
        // Register, subscribe and login run on a separate thread while HostLoop.waitFor polls for
        // completion on the test thread.
        FutureTask<User> login = new FutureTask<>(() -> {
            api.register(email, "secret");
            BackendState.subscribe(email, 200);
            return api.login(email, "secret");
        });
        new Thread(login).start();
        HostLoop.waitFor(login::isDone);
        // get() rethrows any failure from the task as an ExecutionException, and the user is set
        // only after the task is done.
        api.setUser(login.get());
        assertTrue(api.isSubscriber());
    }

    private static PublisherAdView banner(View root) {
        PublisherAdView banner = AppRun.find(root, PublisherAdView.class);
        // A banner view with no children has no ad loaded yet, so it counts as absent.
        return banner == null || banner.getChildCount() == 0 ? null : banner;
    }

    private static boolean playing(VideoPlayerFragment player, boolean ad) {
        // instanceof binds tighter than ==, so this compares whether the source is an AdDataSource
        // with ad; both cases also need PLAYING.
        return player.getPlaybackState() == PlaybackState.PLAYING && player.getDataSource() instanceof AdDataSource == ad;
    }

    @Test
    public void theAdCustomVarsCarryTheAdvertisingId() {
        HostLoop.app();
        // The advertising id is fetched asynchronously, so the custom vars are read only once
        // IdfaProvider has one.
        HostLoop.waitFor(() -> IdfaProvider.getIdfa() != null);

        CustomVars vars = GenericCustomVarsProvider.getInstance().getCustomVars();
        assertEquals(IdfaProvider.getIdfa().getId(), vars.get(MetaKey.DEVICE_ID));
        // DNT is kept as the string "false", not a boolean.
        assertEquals("false", vars.get(MetaKey.DNT));
    }
}
