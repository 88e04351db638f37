/*
 * Hosts the premium video-on-demand screens. It starts on a home fragment and answers EventBus
 * events by pushing browse, detail, person and bundle fragments, showing the SKU dialog or opening
 * login. Purchases go to a PurchaseHandler whose lifecycle follows the activity's onCreate,
 * onSaveInstanceState and onDestroy, and which also receives every activity result. Login is
 * started with request code 2; its result either posts UserAuthorizedEvent or backs out of an open
 * library or wishlist screen. A logout notice clears the opened fragments and the payment token.
 */
package com.calvezo.app.activity.vod_premium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.calvezo.app.R;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.vod_premium.also_watched.BrowseAlsoWatchedFragment;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseGenreFragment;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseLibraryFragment;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseWishlistFragment;
import com.calvezo.app.activity.vod_premium.bundle.BundleContentFragment;
import com.calvezo.app.activity.vod_premium.event.BrowseItemEvent;
import com.calvezo.app.activity.vod_premium.event.BubbleGenreEvent;
import com.calvezo.app.activity.vod_premium.event.BubbleLibraryEvent;
import com.calvezo.app.activity.vod_premium.event.BubbleWishListEvent;
import com.calvezo.app.activity.vod_premium.event.CastPersonEvent;
import com.calvezo.app.activity.vod_premium.event.GenreMoreEvent;
import com.calvezo.app.activity.vod_premium.event.MovieAlsoWatchedClickedEvent;
import com.calvezo.app.activity.vod_premium.event.PlayGroupEvent;
import com.calvezo.app.activity.vod_premium.event.PlayItemEvent;
import com.calvezo.app.activity.vod_premium.event.PurchaseEvent;
import com.calvezo.app.activity.vod_premium.event.PurchaseListEvent;
import com.calvezo.app.activity.vod_premium.event.SubmitSearchEvent;
import com.calvezo.app.activity.vod_premium.event.UserAuthorizedEvent;
import com.calvezo.app.activity.vod_premium.event.UserNotAuthorizedEvent;
import com.calvezo.app.activity.vod_premium.genres.PremiumGenresFragment;
import com.calvezo.app.activity.vod_premium.home.VodPremiumHomeFragment;
import com.calvezo.app.activity.vod_premium.movie.MovieFragment;
import com.calvezo.app.activity.vod_premium.person.PersonFragment;
import com.calvezo.app.activity.vod_premium.purchase.PurchaseHandler;
import com.calvezo.app.activity.vod_premium.search.VodPremiumBrowseSearchFragment;
import com.calvezo.app.activity.vod_premium.sku.SkuDialogFragment;
import com.calvezo.app.activity.vod_premium.tv_show.TvShowFragmentPager;
import com.calvezo.app.activity.vod_premium.tv_show.purchased.BundleContentPurchasedFragment;
import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseGroupBrowseItem;
import com.calvezo.app.collapsible.CollapsibleHostActivity;
import com.calvezo.app.collapsible.fragment.event.CollapsibleFragmentExpandedEvent;
import com.calvezo.app.event.ApiEvent;

import de.greenrobot.event.EventBus;

public class VodPremiumActivity extends CollapsibleHostActivity implements MenuItemCompat.OnActionExpandListener {

    /**
     * Initialised in onCreate with the saved state that saveCurrentPurchase writes in
     * onSaveInstanceState, and released in onDestroy before the superclass teardown.
     */
    private PurchaseHandler mPurchaseHandler = new PurchaseHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPurchaseHandler.init(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mPurchaseHandler.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPurchaseHandler.saveCurrentPurchase(outState);
    }

    /**
     * Kept from onCreateOptionsMenu so clearSearchViewFocus can find the search item later. It
     * stays null until the menu has been created.
     */
    private Menu mMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_item_search);
        if (searchItem != null) {
            // Registered on every menu preparation, so collapsing the search view always goes
            // through onMenuItemActionCollapse.
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapse is allowed only when there is no holder or the holder does not consume the back
        // press. If the holder does consume it, the search view stays expanded and the back press
        // acts on the holder instead.
        return getHolder() == null || !getHolder().onBackPressed();
    }

    @Override
    public Fragment onCreateContentFragment() {
        return new VodPremiumHomeFragment();
    }

    @Override
    protected boolean isMediaRouteButtonEnabled() {
        return false;
    }

    @Override
    public int getDefaultSelectedItem() {
        return R.id.drawer_item_premium;
    }

    public void onEvent(BubbleGenreEvent event) {
        pushFragment(PremiumGenresFragment.create(event.getGenre()));
    }

    public void onEvent(BubbleLibraryEvent event) {
        pushFragment(VodPremiumBrowseLibraryFragment.create(), VodPremiumBrowseLibraryFragment.TAG);
    }

    public void onEvent(BubbleWishListEvent event) {
        pushFragment(VodPremiumBrowseWishlistFragment.create(), VodPremiumBrowseWishlistFragment.TAG);
    }

    public void onEvent(GenreMoreEvent event) {
        pushFragment(VodPremiumBrowseGenreFragment.create(event.getGenre()));
    }

    public void onEvent(SubmitSearchEvent event) {
        pushFragment(VodPremiumBrowseSearchFragment.create(event.getSearchQuery()));
    }

    public void onEvent(BrowseItemEvent.Series event) {
        pushFragment(TvShowFragmentPager.create(event.getItem()));
    }

    public void onEvent(BrowseItemEvent.Movie event) {
        pushCollapsibleFragment(MovieFragment.create(event.getItem()));
    }

    public void onEvent(BrowseItemEvent.Bundle event) {
        // The tag carries the title id, so each bundle title gets its own tag; the person and
        // also-watched screens below follow the same pattern with cast id and movie id.
        pushFragmentExclusive(BundleContentFragment.create(event.getItem()), BundleContentFragment.TAG + event.getItem().getTitleId());
    }

    public void onEvent(PlayItemEvent event) {
        pushCollapsibleFragment(MovieFragment.create(event.getItem()));
    }

    public void onEvent(PlayGroupEvent event) {
        // The event's item must be a BaseGroupBrowseItem, or the cast throws ClassCastException.
        pushCollapsibleFragment(BundleContentPurchasedFragment.create((BaseGroupBrowseItem) event.getItem(), event.getItemNumber()));
    }

    public void onEvent(PurchaseEvent event) {
        mPurchaseHandler.handlePurchaseEvent(event);
    }

    public void onEvent(PurchaseListEvent event) {
        // Shown as a dialog through the support fragment manager with an empty tag, not pushed
        // onto the host's fragment stack.
        SkuDialogFragment.create(event.getSkuUnits(), event.getPurchaseDetails()).show(getSupportFragmentManager(), "");
    }

    public void onEvent(CastPersonEvent event) {
        pushFragmentExclusive(PersonFragment.create(event.getCastMember()), PersonFragment.TAG + event.getCastMember().getCastId());
    }

    public void onEvent(MovieAlsoWatchedClickedEvent event) {
        pushFragmentExclusive(BrowseAlsoWatchedFragment.create(event.getMovieId(), event.getMovieName()), BrowseAlsoWatchedFragment.TAG + event.getMovieId());
    }

    /**
     * Opens the login screen for a result. A message resource id of 0 means no message; any other
     * id has its string passed in the login_message extra. Request code 2 must match the case in
     * onActivityResult.
     */
    public void onEvent(UserNotAuthorizedEvent event) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        int messageResId = event.getMessageResId();
        if (messageResId != 0) {
            intent.putExtra("login_message", getString(messageResId));
        }
        startActivityForResult(intent, 2);
    }

    /**
     * On logout every opened fragment is removed and the stored payment token is reset. A login
     * needs no action here. It runs on the main thread because it tears down fragments.
     */
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        if (!event.isLoggedIn()) {
            destroyOpenedFragments();
            UserPremiumManager.getInstance().resetPaymentToken();
        }
    }

    /**
     * Delivered on the main thread because it touches the search view.
     */
    public void onEventMainThread(CollapsibleFragmentExpandedEvent event) {
        clearSearchViewFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the login started in onEvent(UserNotAuthorizedEvent). Success notifies
            // subscribers through UserAuthorizedEvent, cancelling backs out of the library or
            // wishlist screen, and any other result code does nothing here.
            case 2:
                if (resultCode == RESULT_OK) {
                    EventBus.getDefault().post(new UserAuthorizedEvent());
                } else if (resultCode == RESULT_CANCELED) {
                    popLibraryOrWishListFragment();
                }
                break;
        }
        // Every result, the login one included, is also forwarded to the purchase handler
        // regardless of request code.
        mPurchaseHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops the collapsible holder first, then calls backPressed until the support back stack is
     * empty.
     */
    private void destroyOpenedFragments() {
        destroyCollapsibleHolder();
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            backPressed();
        }
    }

    /**
     * Both lookups use the tags passed when the library and wishlist fragments were pushed. If
     * either is present, a single popBackStack removes the top back-stack entry.
     */
    private void popLibraryOrWishListFragment() {
        Fragment libraryFragment = getSupportFragmentManager().findFragmentByTag(VodPremiumBrowseLibraryFragment.TAG);
        Fragment wishListFragment = getSupportFragmentManager().findFragmentByTag(VodPremiumBrowseWishlistFragment.TAG);
        if (libraryFragment != null || wishListFragment != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    private void clearSearchViewFocus() {
        // The menu may not have been created yet, and the search item may be missing from it.
        if (mMenu != null) {
            MenuItem searchMenuItem = mMenu.findItem(R.id.menu_item_search);
            if (searchMenuItem != null) {
                // The action view is taken to be the support SearchView.
                SearchView searchView = (SearchView) searchMenuItem.getActionView();
                searchView.clearFocus();
            }
        }
    }

}
