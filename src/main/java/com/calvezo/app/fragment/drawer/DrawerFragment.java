/*
 * Hosts the navigation drawer list and connects it to the activity's DrawerLayout and action bar.
 * onCreateView builds the list with one header row and a main-menu adapter. Clicking the header
 * swaps between the main and auth adapters; clicking any other row only records a pending item and
 * closes the drawer. DrawerToggle hands that pending item to the activity's OnDrawerItemSelected
 * callback once the drawer has fully closed. EventBus events, received between onAttach and
 * onDetach, rebuild the adapter on session init and return to the main menu with a refreshed
 * header on authorization change.
 */
package com.calvezo.app.fragment.drawer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.espian.showcaseview.view.ShowcaseOptions;
import com.calvezo.app.R;
import com.calvezo.app.activity.DrawerActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.util.PrefUtils;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.showcaseview.ShowcaseManager;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

/**
 * Fragment used to display navigation items inside the Drawer.
 */
public class DrawerFragment extends Fragment implements ApiEventListener.AuthorizationChanged, ApiEventListener.SessionInit {
    private ListView mDrawerListView;
    private View mHeaderView;

    private DrawerLayout mDrawerLayout;

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private OnDrawerItemSelected mItemSelectedCallback;
    private BaseDrawerAdapter mDrawerAdapter;
    private TextView mLogin;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set by selectItem and held until onDrawerClosed, which reports its id and clears it.
     */
    private DrawerItem mPendingSelectedItem;
    /**
     * The default bus is shared process-wide; registration is tied to onAttach and onDetach.
     */
    private final EventBus mEventBus = EventBus.getDefault();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The home button is enabled so home clicks reach onOptionsItemSelected and from there the
        // drawer toggle.
        setHasOptionsMenu(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        DrawerLayout drawerLayout = getDrawerLayout();
        // The activity layout must contain R.id.drawer_layout; without it the fragment fails here
        // instead of later.
        if (null == drawerLayout) {
            throw new NullPointerException("Cant find drawer layout for this activity.");
        }

        mDrawerToggle = new DrawerToggle(drawerLayout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.setDrawerListener(mDrawerToggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    @Nullable
    private DrawerLayout getDrawerLayout() {
        // The lookup is cached; with no activity it returns null and is retried on the next call.
        if (null == mDrawerLayout) {
            Activity activity = getActivity();
            if (null != activity) {
                mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            }
        }
        return mDrawerLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so events arrive only while the fragment
        // is attached.
        mEventBus.register(this);
        // Hosts that do not implement the interface are accepted; their selections are then
        // dropped in onDrawerClosed.
        if (activity instanceof OnDrawerItemSelected) {
            mItemSelectedCallback = (OnDrawerItemSelected) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mEventBus.unregister(this);

        // Reset the active callbacks interface.
        mItemSelectedCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.drawer_content, container, false);

        mDrawerListView = (ListView) rootView.findViewById(R.id.drawer_item_list);
        mHeaderView = inflater.inflate(R.layout.drawer_header, container, false);

        mLogin = (TextView) mHeaderView.findViewById(R.id.user);

        // The header takes list position 0, so every adapter row sits one list position later.
        mDrawerListView.addHeaderView(mHeaderView);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header because it is the only header view.
                if (position == 0) {
                    // we clicked header view
                    boolean isAuthMenuOpen = mDrawerAdapter instanceof AuthAdapter;
                    // The header toggles between the two menus based on which adapter is current.
                    switchMenu(isAuthMenuOpen ? R.menu.drawer_main : R.menu.drawer_auth);
                } else {
                    selectItem(position);
                }
            }
        });

        // A null user hides the header content; a known user also sets the login text to the
        // email.
        updateHeader(API.getInstance().getUser());
        mDrawerAdapter = new DrawerAdapter(getActivity());
        mDrawerListView.setAdapter(mDrawerAdapter);

        // Must run after setAdapter, since it reads the header count and checks a list row.
        selectDefaultItem();
        setupKeyboardNavigation();

        return rootView;
    }

    private void setupKeyboardNavigation() {
        // Make ListView focusable for keyboard navigation
        mDrawerListView.setFocusable(true);
        // Close the drawer when the list view loses focus.
        mDrawerListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In touch mode losing focus does not close the drawer; only keyboard focus
                // leaving the list does.
                if (v.isInTouchMode() || hasFocus) {
                    // User is touching the screen OR ListView is receiving focus.
                    return;
                }
                mDrawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Replaces the adapter instead of updating it, so the checked row is recomputed by
     * selectDefaultItem; the arrow on the login text points down for the main menu and up for the
     * auth menu. Any other menu id throws.
     */
    private void switchMenu(int menuId) {
        Drawable dropDownDrawable;
        switch (menuId) {
            case R.menu.drawer_main:
                mDrawerAdapter = new DrawerAdapter(getActivity());
                dropDownDrawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp);
                break;
            case R.menu.drawer_auth:
                mDrawerAdapter = new AuthAdapter(getActivity());
                dropDownDrawable = getResources().getDrawable(R.drawable.ic_arrow_drop_up_white_24dp);
                break;
            default:
                throw new IllegalArgumentException("This drawer menu is not supported!");
        }
        // setCompoundDrawables needs explicit bounds, taken here from the drawable's intrinsic
        // size.
        dropDownDrawable.setBounds(0, 0, dropDownDrawable.getIntrinsicWidth(), dropDownDrawable.getIntrinsicHeight());
        mLogin.setCompoundDrawables(null, null, dropDownDrawable, null);
        mDrawerListView.setAdapter(mDrawerAdapter);
        selectDefaultItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (mDrawerToggle != null) ? mDrawerToggle.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    /**
     * Example with one header: an id found at adapter index 2 checks list row 3. With AuthAdapter
     * the index is -1, so list row 0 (the header) is passed to setItemChecked and the adapter's
     * check is cleared.
     */
    private void selectDefaultItem() {
        if (mDrawerAdapter != null && getActivity() instanceof DrawerActivity) {
            DrawerActivity drawerActivity = (DrawerActivity) getActivity();
            int adapterPosition = mDrawerAdapter.getPositionById(drawerActivity.getDefaultSelectedItem());
            int defaultPosition = adapterPosition + mDrawerListView.getHeaderViewsCount();
            if (defaultPosition >= 0) {
                mDrawerAdapter.setItemChecked(adapterPosition);
                mDrawerListView.setItemChecked(defaultPosition, true);
            }
        }
    }

    private void selectItem(int position) {
        // Converts the list position into an adapter index by removing the header row.
        position = position - mDrawerListView.getHeaderViewsCount();
        DrawerLayout drawerLayout = getDrawerLayout();
        if (drawerLayout != null) {
            // somebody clicked one of the menu items
            // lets close the drawer so we dont cover content with it
            drawerLayout.closeDrawer(getView());
        }

        // Assumes the host is a DrawerActivity; any other host fails on this cast.
        DrawerActivity drawerActivity = (DrawerActivity) getActivity();
        // we don't want to do anything if we are already in this activity
        if (position >= 0 && position < mDrawerAdapter.getCount()) {
            DrawerItem clickedMenuItem =  (DrawerItem) mDrawerAdapter.getItem(position);
            // Clicking the item the activity already shows records nothing, so closing the drawer
            // reports nothing new.
            if (drawerActivity.getDefaultSelectedItem() != clickedMenuItem.getId()) {
                mPendingSelectedItem = clickedMenuItem;
            }
        }
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(enable);
        }
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onEventMainThread(ApiEvent.SessionInit event) {
        if (mDrawerAdapter != null) {
            // Rebuilds the current adapter from the latest API menu config and redraws the list.
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        updateHeader(event.getUser());
        // Any authorization change returns to the main menu, even if the auth menu was open.
        switchMenu(R.menu.drawer_main);
    }

    private void updateHeader(User user) {
        if (mLogin != null && user != null) {
            mLogin.setText(user.getEmail());
        }
        if (mHeaderView != null) {
            final View headerContent = mHeaderView.findViewById(R.id.drawer_header_content_holder);
            headerContent.setVisibility((null == user) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Callbacks interface for activities hosting this fragment.
     */
    public interface OnDrawerItemSelected {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onDrawerItemSelected(int itemId);
    }

    private class DrawerToggle extends ActionBarDrawerToggle {
        public DrawerToggle(DrawerLayout drawerLayout) {
            super(DrawerFragment.this.getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);

            // Drawer callbacks may arrive after the fragment is detached, when getActivity would
            // return null.
            if (isAdded()) {
                EasyTracker.getTracker().trackEvent("navigation", "open-drawer", "", 0);

                getActivity().supportInvalidateOptionsMenu();
                // Show the premium showcase the first time the drawer is opened
                if (!PrefUtils.isDrawerLearned(getActivity())) {
                    // Marked before showing, so the showcase is tried at most once even when no
                    // premium row is found.
                    PrefUtils.markDrawerLearned(getActivity());
                    showCase();
                }

                // Focus is shifted to the ListView when the drawer is opened.
                drawerView.requestFocus();
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);

            if (isAdded()) {
                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

                // Reporting waits for the drawer to close, so the activity reacts after the close
                // animation, not at click time.
                if (null != mPendingSelectedItem) {
                    if (mItemSelectedCallback != null) {
                        mItemSelectedCallback.onDrawerItemSelected(mPendingSelectedItem.getId());
                    }
                    mPendingSelectedItem = null;
                }
            }
        }
    }

    private void showCase() {
        if (null == mDrawerListView || null == mDrawerAdapter) {
            return;
        }
        // getChildAt indexes visible children, so this equals the list position only while the
        // list is scrolled to the top; if the id is absent, -1 plus one header gives 0, the header
        // child.
        int premiumItemPosition = mDrawerAdapter.getPositionById(R.id.drawer_item_premium);
        premiumItemPosition = premiumItemPosition + mDrawerListView.getHeaderViewsCount();
        View child = mDrawerListView.getChildAt(premiumItemPosition);
        if (null != child) {
            View premium = child.findViewById(R.id.icon);
            if (null != premium) {
                ShowcaseOptions showcaseOptions = new ShowcaseOptions.Builder()
                        .setShowcaseId(R.id.drawer_item_premium)
                        .setShotType(0)
                        .setFadeInDuration(2000)
                        .setFadeOutDuration(2000)
                        .setScale(0.5f)
                        .create();

                // The showcase appears only when the API does not report premium as disabled.
                if (!API.getInstance().isPremiumDisabled()) {
                    ShowcaseManager.getInstance().show(
                            R.id.drawer_item_premium,
                            premium,
                            getActivity(),
                            R.string.drawer_premium,
                            R.string.drawer_premium_description,
                            showcaseOptions
                    );
                }
            }
        }
    }
}
