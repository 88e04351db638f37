/*
 * Walks the premium store end to end under Robolectric. Each test opens the premium drawer item,
 * taps titles, bubbles and headers by their text, and waits until a given fragment is visible and
 * shows an expected text. Fragment lookups search the activity's fragment manager and then,
 * recursively, each attached fragment's child manager, so nested pages such as a season tab inside
 * a show pager are found. Logged-in cases sign in through HostLoop.logIn after the screen is up.
 * The After method destroys every started screen and clears the API user, which the singleton
 * would otherwise carry into the next test.
 */
package com.calvezo.app.activity.vod_premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.vod.AppRun;
import com.calvezo.app.activity.vod_premium.also_watched.AlsoWatchedFragment;
import com.calvezo.app.activity.vod_premium.also_watched.BrowseAlsoWatchedFragment;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseGenreFragment;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseLibraryFragment;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseWishlistFragment;
import com.calvezo.app.activity.vod_premium.bundle.BundleContentFragment;
import com.calvezo.app.activity.vod_premium.genres.PremiumGenresFragment;
import com.calvezo.app.activity.vod_premium.movie.MovieFragment;
import com.calvezo.app.activity.vod_premium.person.PersonFragment;
import com.calvezo.app.activity.vod_premium.search.VodPremiumBrowseSearchFragment;
import com.calvezo.app.activity.vod_premium.tv_show.TvShowFragmentPager;
import com.calvezo.app.activity.vod_premium.tv_show.TvShowFragmentSeason;
import com.calvezo.app.api.API;
import com.calvezo.player.AppHost;
import com.calvezo.player.core.PlaybackState;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VodPremiumTest {

    @After
    public void close() {
        AppRun.close();
        API.getInstance().setUser(null, true);
    }

    @Test
    public void homeShowsGenreBubblesAndShowcaseRows() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        assertTrue(premium instanceof VodPremiumActivity);
        View root = premium.getWindow().getDecorView();
        // More than one item is needed, so an empty list or one holding a single row keeps the
        // wait going.
        AppRun.await(() -> AppRun.find(root, RecyclerView.class) != null
                && AppRun.find(root, RecyclerView.class).getAdapter().getItemCount() > 1);
    }

    @Test
    public void moviePageShowsItsCastAndOffersRentAndBuy() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        View root = premium.getWindow().getDecorView();
        // click waits for the title to appear, so no separate wait for the home load is needed.
        AppRun.click(root, "Rooftop Run");
        // The cast name appears only once the movie page has loaded its details.
        AppRun.await(() -> AppRun.text(root, "Ann Walker") != null);
        // the host has no DRM engine
        assertTrue(AppRun.text(root, premium.getString(R.string.cannot_play_on_current_device)) != null);
        // The price label is matched by its visible text and tapped through its clickable
        // ancestor. The dialog that follows must list both choices.
        AppRun.click(root, "From $3.99");
        AppRun.await(() -> ShadowDialog.getLatestDialog() != null);
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.await(() -> AppRun.text(choices, "Rent") != null && AppRun.text(choices, "Buy") != null);
    }

    @Test
    public void libraryAsksALoggedOutUserToLogInAndClosesWhenTheyDoNot() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Library");
        // A one-slot array lets the lambda keep the request it saw, since a lambda cannot assign a
        // local variable.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppRun.await(() -> {
            // Each poll takes the next start-for-result off the queue, so an unrelated request is
            // consumed and dropped before the login request turns up.
            started[0] = shadowOf(premium).getNextStartedActivityForResult();
            return started[0] != null && LoginActivity.class.getName().equals(started[0].intent.getComponent().getClassName());
        });
        // The login result comes back as cancelled. The wait then needs the library fragment gone
        // and the home titles shown again.
        shadowOf(premium).receiveResult(started[0].intent, Activity.RESULT_CANCELED, null);
        AppRun.await(() -> fragment(premium.getSupportFragmentManager(), VodPremiumBrowseLibraryFragment.class) == null
                && AppRun.text(premium.getWindow().getDecorView(), "Rooftop Run") != null);
    }

    @Test
    public void genreBubbleListsItsGenresAndOneOfThemListsItsTitles() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Movies");
        awaitText(premium, PremiumGenresFragment.class, "Action");
        // shown limits the click to the genres fragment's view, so the genre name is not matched
        // somewhere else on the screen.
        AppRun.click(shown(premium, PremiumGenresFragment.class), "Family");
        awaitText(premium, VodPremiumBrowseGenreFragment.class, "Kite Summer");
    }

    @Test
    public void showcaseRowHeaderShowsMoreOfItsGenre() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Action");
        awaitText(premium, VodPremiumBrowseGenreFragment.class, "Iron Harbour");
    }

    @Test
    public void searchListsTheMatchingTitlesButNotForOneLetter() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.await(() -> AppRun.text(premium.getWindow().getDecorView(), "Rooftop Run") != null);
        SearchView search = (SearchView) MenuItemCompat.getActionView(((Toolbar) premium.findViewById(R.id.actionBar))
                .getMenu().findItem(R.id.menu_item_search));
        // A single letter with a trailing space must still be rejected as too short, and no search
        // fragment may be added for it.
        search.setQuery("h ", true);
        String tooShort = premium.getString(R.string.premium_search_too_short);
        AppRun.await(() -> AppRun.text(premium.getWindow().getDecorView(), tooShort) != null);
        // No visible search fragment may exist anywhere in the fragment tree at this point.
        assertEquals(null, fragment(premium.getSupportFragmentManager(), VodPremiumBrowseSearchFragment.class));
        search.setQuery("harbour", true);
        awaitText(premium, VodPremiumBrowseSearchFragment.class, "Iron Harbour");
    }

    @Test
    public void moviePageListsAlsoWatchedAndPlaysItsTrailer() throws Exception {
        String trailer = "http://127.0.0.1:8765/streams/trailer-7001-";
        // Both quality variants of the trailer are registered with ShadowMediaPlayer at 120,000 ms
        // and no preparation delay, so whichever one the player picks can be prepared.
        for (String quality : new String[] {"high", "low"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trailer + quality + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(120_000, 0));
        }
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Rooftop Run");
        awaitText(premium, AlsoWatchedFragment.class, "Iron Harbour");
        // The runtime text is matched as a substring inside the movie fragment's view.
        assertTrue(AppRun.text(shown(premium, MovieFragment.class), "104 minutes") != null);
        MovieFragment movie = fragment(premium.getSupportFragmentManager(), MovieFragment.class);
        // The wait runs through AppHost.watch on the movie's own player fragment and ends when
        // that fragment reports PLAYING.
        new AppHost().watch(movie.getPlayerFragment())
                .waitFor(() -> movie.getPlayerFragment().getPlaybackState() == PlaybackState.PLAYING);
        // The data source must be the trailer's stream, not the title's own stream.
        assertTrue(movie.getPlayerFragment().getDataSource().toString().contains("trailer-7001"));
        // findViewById returns the first header_item inside the also-watched fragment, so that
        // row's header is tapped and not one elsewhere.
        shown(premium, AlsoWatchedFragment.class).findViewById(R.id.header_item).performClick();
        awaitText(premium, BrowseAlsoWatchedFragment.class, "Iron Harbour");
    }

    @Test
    public void tvShowHasASeasonTabWithItsEpisodes() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Lighthouse Keepers");
        // The pager's title is awaited first, and then the first episode inside the nested season
        // tab.
        awaitText(premium, TvShowFragmentPager.class, "Lighthouse Keepers: Season 1");
        awaitText(premium, TvShowFragmentSeason.class, "1. Arrival");
    }

    @Test
    public void bundleListsItsTitles() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Night Shift Double Bill");
        // Both values are substring matches against text views inside the bundle page.
        awaitText(premium, BundleContentFragment.class, "2 items");
        awaitText(premium, BundleContentFragment.class, "98 minutes");
    }

    @Test
    public void castMemberPageShowsTheirBioAndTitles() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Rooftop Run");
        awaitText(premium, MovieFragment.class, "Ann Walker");
        TextView cast = AppRun.text(shown(premium, MovieFragment.class), "Ann Walker");
        // The cast name is one part of a longer spanned text. The test takes the ClickableSpan
        // over the name's first character and calls its onClick directly, instead of tapping at
        // coordinates.
        Spanned text = (Spanned) cast.getText();
        int at = text.toString().indexOf("Ann Walker");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(cast);
        // Both the bio text and a title must appear on the person page.
        awaitText(premium, PersonFragment.class, "stunt performer");
        awaitText(premium, PersonFragment.class, "Iron Harbour");
    }

    @Test
    public void loggedInUserAddsToAndRemovesFromTheWishlist() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        HostLoop.logIn();
        View root = premium.getWindow().getDecorView();
        // the home reloads for the viewer: a row of before the login is not tapped
        AppRun.await(() -> AppRun.text(root, "Kite Summer") == null);
        AppRun.await(() -> AppRun.text(root, "Kite Summer") != null);
        ((View) AppRun.text(root, "Kite Summer").getParent()).findViewById(R.id.add_to_wishlist).performClick();
        // The addition counts as done once the added_to_wishlist message is visible.
        String added = premium.getString(R.string.added_to_wishlist);
        AppRun.await(() -> AppRun.text(root, added) != null);
        AppRun.click(root, premium.getString(R.string.wishlist));
        // The wishlist page must list the title that was just added.
        awaitText(premium, VodPremiumBrowseWishlistFragment.class, "Kite Summer");
        View wishlist = shown(premium, VodPremiumBrowseWishlistFragment.class);
        ((View) AppRun.text(wishlist, "Kite Summer").getParent()).findViewById(R.id.add_to_wishlist).performClick();
        // Tapping the same toggle inside the wishlist removes the title, and the list then shows
        // its empty-wishlist string.
        awaitText(premium, VodPremiumBrowseWishlistFragment.class, premium.getString(R.string.premium_no_wishlist_items));
    }

    @Test
    public void loggedInUserSeesTheirEmptyLibrary() throws Exception {
        FragmentActivity premium = (FragmentActivity) AppRun.drawer(R.id.drawer_item_premium);
        HostLoop.logIn();
        AppRun.click(premium.getWindow().getDecorView(), premium.getString(R.string.library));
        awaitText(premium, VodPremiumBrowseLibraryFragment.class, premium.getString(R.string.premium_no_purchased_items));
        // No started activity means the logged-in viewer was not sent to the login screen.
        assertEquals(null, shadowOf(premium).getNextStartedActivity());
    }

    private static void awaitText(FragmentActivity activity, Class<? extends Fragment> type, String text) throws Exception {
        // The first check keeps the wait going while the fragment is missing, hidden or has no
        // view yet.
        AppRun.await(() -> shown(activity, type) != null && AppRun.text(shown(activity, type), text) != null);
    }

    /** The view of the shown fragment of the type, among the screen's fragments and theirs, or null. */
    private static View shown(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment found = fragment(activity.getSupportFragmentManager(), type);
        // A fragment counts as shown only if its view exists and isShown, which also requires
        // every ancestor view to be visible.
        return found == null || found.getView() == null || !found.getView().isShown() ? null : found.getView();
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // A null fragment list from the manager is treated as an empty one.
        for (Fragment fragment : manager.getFragments() == null ? java.util.Collections.<Fragment>emptyList() : manager.getFragments()) {
            // Null slots are skipped, and a visible fragment of the type is returned before any
            // children are searched. Otherwise the child manager is searched, but only while the
            // fragment still has a host, so the children of a detached fragment are passed over.
            T found = fragment == null ? null : type.isInstance(fragment) && fragment.isVisible() ? type.cast(fragment)
                    : fragment.getHost() == null ? null : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
