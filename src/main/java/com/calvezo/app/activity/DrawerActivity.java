/*
 * Base for screens that host a navigation drawer. It finds the DrawerLayout once content is set,
 * lazily finds the DrawerFragment, and keeps the drawer indicator in step with the fragment back
 * stack. It also turns drawer item ids into navigation. Top-level destinations go through
 * openTopActivity, which starts the target in a cleared task and finishes the current screen,
 * while preferences and about stack on top. Subclasses must set a layout holding
 * R.id.drawer_layout, or the open, close and lock calls only log a warning.
 */
package com.calvezo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.calvezo.app.R;
import com.calvezo.app.activity.preferences.PreferencesActivity;
import com.calvezo.app.activity.vod.VodBrowserActivity;
import com.calvezo.app.activity.vod_premium.VodPremiumActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.fragment.TabsMenuFragment;
import com.calvezo.app.fragment.drawer.DrawerFragment;
import com.calvezo.app.menu.CustomMenuItemActionProvider;
import com.calvezo.app.social.facebook.FacebookManager;
import com.calvezo.app.util.AsyncTaskManager.Command.LogoutCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.app.util.PrefUtils;
import com.calvezo.util.Log;

public abstract class DrawerActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
        DrawerFragment.OnDrawerItemSelected {

    private static final String TAG = Log.makeLogTag(DrawerActivity.class);

    /**
     * Set in onContentChanged, so it is null until the subclass sets its content view; every
     * method that uses it checks it for null first.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Cached by getDrawer the first time the fragment is found; onOptionsItemSelected reads this
     * field directly, so there it stays null until getDrawer has run once.
     */
    private DrawerFragment mDrawer;
    private boolean mIsDrawerNavigating;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so back stack changes resync the drawer
        // indicator only while the activity is alive.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after setContentView, the earliest point at which the layout can
        // be looked up.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final DrawerFragment drawer = getDrawer();
        if (null != drawer) {
            // Sets the indicator once the drawer fragment exists, matching whatever back stack the
            // activity was restored with.
            getDrawer().setDrawerIndicatorEnabled(isDrawerIndicatorEnabled());
        }
    }

    @Override
    public void onBackStackChanged() {
        final DrawerFragment drawer = getDrawer();
        if (drawer != null) {
            getDrawer().setDrawerIndicatorEnabled(isDrawerIndicatorEnabled());
        }
    }
    
    /**
     * Shows the indicator only at the root of the fragment stack: with 0 entries this returns
     * true, and after one pushed fragment the count is 1 and it returns false. Subclasses may
     * override it.
     */
    protected boolean isDrawerIndicatorEnabled() {
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        return (0 == backStackEntryCount);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_drawer_button, menu);
        MenuItem item = menu.findItem(R.id.menu_drawer_menu_item);
        // The cast requires the inflated menu item to declare a CustomMenuItemActionProvider; a
        // click on it toggles the drawer based on its current open state.
        CustomMenuItemActionProvider actionProvider = (CustomMenuItemActionProvider) MenuItemCompat.getActionProvider(item);
        actionProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDrawerOpen()){
                    closeDrawer();
                }else{
                    openDrawer();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer fragment gets the item first; the base activity handles it only when the
        // fragment is absent or declines.
        return (mDrawer != null && mDrawer.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    private @Nullable DrawerFragment getDrawer() {
        // Only a found fragment is cached, so a null result is looked up again on the next call.
        if (mDrawer == null) {
            mDrawer = (DrawerFragment)getSupportFragmentManager().findFragmentById(R.id.drawer);
        }
        return mDrawer;
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            Log.w(TAG, "Cannot open drawer, layout not found");
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            Log.w(TAG, "Cannot close drawer, layout not found");
        }
    }

    protected void showDrawerIfNotLearned() {
        // Runs on every resume until the preference marks the drawer learned; the drawer then
        // opens 500 ms later through a Handler on the calling thread's looper.
        if (!PrefUtils.isDrawerLearned(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openDrawer();
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDrawerIfNotLearned();
    }

    public boolean isDrawerOpen() {
        return (mDrawerLayout != null) && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public void lockDrawer(boolean locked) {
        if (mDrawerLayout != null) {
            // Locked keeps the drawer closed and stops gestures from opening it; false restores
            // normal behaviour.
            mDrawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            Log.w(TAG, "Cannot lock drawer, layout not found");
        }
    }

    public abstract int getDefaultSelectedItem();

    public void selectDrawerItem(int drawerItem) {
        onDrawerItemSelected(drawerItem);
    }

    @Override
    public void onDrawerItemSelected(int drawerItemId) {
        // Live, premium, on-demand, recordings and subscriptions replace the whole task via
        // openTopActivity; preferences and about are started on top, so back returns here.
        switch(drawerItemId) {
            case R.id.drawer_item_new_menu :
                showTabsMenu();
                break;

            case R.id.drawer_item_live :
                openTopActivity(MainActivity.class);
                break;

            case R.id.drawer_item_premium :
                openTopActivity(VodPremiumActivity.class);
                break;

            case R.id.drawer_item_demand :
                openTopActivity(VodBrowserActivity.class);
                break;

            case R.id.drawer_item_recordings :
                // Recordings open only when the API reports DVR enabled; otherwise a long toast
                // shows recordings_login and nothing navigates.
                if (API.getInstance().isDvrEnabled()) {
                    openTopActivity(RecordingsActivity.class);
                } else {
                    Toast.makeText(this, R.string.recordings_login, Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.drawer_item_subscriptions :
                openTopActivity(SubscriptionsActivity.class);
                break;

            case R.id.drawer_item_preferences :
                startActivity(new Intent(this, PreferencesActivity.class));
                break;

            case R.id.drawer_item_about :
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;

            case R.id.drawer_item_login :
                // The login item toggles: when logged out it starts LoginActivity for a result
                // with request code 2, and when logged in it logs out.
                if (!API.getInstance().isLoggedIn()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 2);
                } else {
                    logout();
                }
                break;

            case R.id.drawer_item_sign_out :
                if (API.getInstance().isLoggedIn()) {
                    logout();
                }
                break;

            case R.id.drawer_item_switch_account :
                // Switching account always opens login with request code 2, whether or not a user
                // is logged in.
                startActivityForResult(new Intent(this, LoginActivity.class), 2);
        }
    }

    public void showTabsMenu() {
        // Does nothing when TabsMenuFragment reports itself unavailable.
        if (TabsMenuFragment.isAvailable()) {
            startActivity(new Intent(getContext(), TabsMenuActivity.class));
        }
    }

    protected void openTopActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        openTopActivity(intent);
    }

    protected void openTopActivity(Intent intent) {
        // CLEAR_TASK together with NEW_TASK makes the started activity the only one in its task,
        // and finish closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The finally resets the flag even if startActivity throws, so it is true only while these
        // two calls run.
        mIsDrawerNavigating = true;
        try {
            startActivity(intent);
            finish();
        } finally {
            mIsDrawerNavigating = false;
        }
    }

    public void onBackPressed() {
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // At the task root with an empty fragment back stack, back from any screen other than
        // MainActivity opens MainActivity in a fresh task instead of finishing the last screen.
        if (isTaskRoot() && !(this instanceof MainActivity) && (0 == backStackEntryCount)) {
            openTopActivity(MainActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    private void logout() {
        // The Facebook session is closed first, only when Facebook is enabled and a current token
        // exists. The app logout then runs as an async Task whose progress message is the
        // activity_logout string followed by an ellipsis.
        if (FacebookManager.getInstance().isFacebookEnabled() && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        Task task = new Task(new LogoutCommand(this));
        task.setMessage(getString(R.string.activity_logout) + "...");
        getAsyncTaskManager().setupTask(task);
    }
}
