/*
 * Shows the subscriptions screen inside the drawer layout and hands loading and display to a
 * SubscriptionsHelper that is created on first use. onStart asks the helper to show its data. The
 * refresh menu item and authorization-change events both ask it to update. Finished tasks come
 * back through onTaskComplete and are routed to the helper by command name, and a cancelled task
 * closes the screen when the app holds no subscriptions yet.
 */
package com.calvezo.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.ScreenHelper;
import com.calvezo.app.activity.helper.SubscriptionsHelper;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.util.Log;

public class SubscriptionsActivity extends DrawerActivity implements ApiEventListener.AuthorizationChanged {
    private SubscriptionsHelper mSubscriptionsHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscriptions);
        setSupportActionBar((Toolbar) findViewById(R.id.actionBar));

        // Large screens may rotate freely, while all other screens are locked to portrait.
        if (ScreenHelper.isLargeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        getSubscriptionsHelper().show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The refresh item is only inflated while the drawer is closed, so it is absent whenever
        // the drawer covers the content.
        if (!isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
        }

        return true;
    }

    @Override
    public void onEventMainThread(final ApiEvent.AuthorizationChanged event) {
        getSubscriptionsHelper().update();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;

        if (item.getItemId() == R.id.menu_item_refresh) {
            getSubscriptionsHelper().update();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public int getDefaultSelectedItem() {
        return R.id.drawer_item_subscriptions;
    }

    /**
     * The helper is built on the first call and kept, so show, update, onSubscriptions and
     * onCheckout all act on the same instance.
     */
    public SubscriptionsHelper getSubscriptionsHelper() {
        if (mSubscriptionsHelper == null) {
            mSubscriptionsHelper = new SubscriptionsHelper(this);
        }

        return mSubscriptionsHelper;
    }

    @Override
    public void onTaskComplete(final Task task) {
        super.onTaskComplete(task);

        if (task == null) {
            Log.d("Subscriptions onTaskComplete: null");
        } else if (task.isCancelled()) {
            Log.d("Subscriptions task canceled!");

            // When a cancelled load leaves no subscriptions held by the app, there is nothing to
            // display, so the activity closes.
            if (CalveZoTV.getInstance().getSubscriptions() == null) {
                finish();
            }
        } else {
            // getCommandName() must not be null here, since equals is called on it; the two name
            // checks are independent, not an else-chain.
            if (task.getCommandName().equals("Subscriptions")) {
                getSubscriptionsHelper().onSubscriptions(task);
            }

            if (task.getCommandName().equals("Checkout")) {
                getSubscriptionsHelper().onCheckout(task);
            }
        }
    }
}
