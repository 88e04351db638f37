package com.calvezo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.calvezo.app.R;
import com.calvezo.app.util.AsyncTaskManager.AsyncTaskManager;
import com.calvezo.app.util.AsyncTaskManager.OnTaskCompleteListener;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.player.VolumeKeysHandlerFragment;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.output.view.MediaRouteActionProviderExt;
import com.calvezo.util.FragmentUtils;
import com.calvezo.util.Log;

/**
 * Base of every screen: one AsyncTaskManager that runs the screen's commands behind a progress
 * dialog and reports them to onTaskComplete, the back-arrow toolbar, the optional cast (media
 * route) button and key presses handed to the screen's fragments first.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnTaskCompleteListener {
    private static final String TAG = Log.makeLogTag(BaseActivity.class);

    private AsyncTaskManager mAsyncTaskManager;
    private MediaRouteActionProviderExt mMediaRouteActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAsyncTaskManager = new AsyncTaskManager(this, this);
        // A task kept over a configuration change reports to this new instance.
        mAsyncTaskManager.handleRetainedTask(getLastCustomNonConfigurationInstance());
        // Volume keys reach the selected route (a renderer while casting) on every screen.
        if (getSupportFragmentManager().findFragmentByTag(VolumeKeysHandlerFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(new VolumeKeysHandlerFragment(), VolumeKeysHandlerFragment.TAG).commit();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mAsyncTaskManager.retainTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getTracker().trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        EasyTracker.getTracker().trackActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaRouteActionProvider != null) {
            mMediaRouteActionProvider.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mMediaRouteActionProvider != null) {
            mMediaRouteActionProvider.pause();
        }
        super.onPause();
    }

    public Context getContext() {
        return this;
    }

    public AsyncTaskManager getAsyncTaskManager() {
        return mAsyncTaskManager;
    }

    /**
     * Commands a subclass does not handle end here; a null task is a progress dialog cancelled
     * with nothing running.
     */
    @Override
    public void onTaskComplete(Task task) {
        if (task != null) {
            Log.d(TAG, task.getCommandName() + (task.isCancelled() ? " cancelled" : " complete"));
        }
    }

    /**
     * Shows the title on the support action bar with an "up" arrow that goes back; needs
     * setSupportActionBar first.
     */
    public void setupBackActionBar(int titleRes) {
        setupBackActionBar(getString(titleRes));
    }

    public void setupBackActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * Screens that can play to a cast or DLNA device return true to get the media route button.
     */
    protected boolean isMediaRouteButtonEnabled() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        mMediaRouteActionProvider = null;
        if (isMediaRouteButtonEnabled() && OutputDeviceManager.getInstance().getMediaRouteSelector() != null) {
            getMenuInflater().inflate(R.menu.menu_media_route, menu);
            MenuItem item = menu.findItem(R.id.media_route_menu_item);
            mMediaRouteActionProvider = (MediaRouteActionProviderExt) MenuItemCompat.getActionProvider(item);
            mMediaRouteActionProvider.setRouteSelector(OutputDeviceManager.getInstance().getMediaRouteSelector());
            mMediaRouteActionProvider.setActivity(this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen's fragments get the key first; the activity handles it only if none used it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getRepeatCount() == 0) {
            event.startTracking();
        }
        return FragmentUtils.onKeyPress(getSupportFragmentManager(), keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return FragmentUtils.onKeyLongPress(getSupportFragmentManager(), keyCode, event) || super.onKeyLongPress(keyCode, event);
    }
}
