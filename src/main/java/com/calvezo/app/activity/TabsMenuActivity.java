/*
 * Hosts a TabsMenuFragment built from the API's tabs menu and reports its start and stop to the
 * tracker. When the API has no menu, the activity finishes at once.
 */
package com.calvezo.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.fragment.TabsMenuFragment;
import com.calvezo.app.model.TabsMenu;
import com.calvezo.app.util.easytracking.EasyTracker;

public class TabsMenuActivity extends FragmentActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        final TabsMenu tabsMenu = API.getInstance().getAmazingMenuTabs();

        if (tabsMenu == null) {
            finish();
        } else {

            final String dialogTag = "DIALOG_FRAGMENT_TAG";
            // Looking the fragment up by tag first keeps a recreated activity from adding a second
            // copy on top of the one the fragment manager restored.
            if (getSupportFragmentManager().findFragmentByTag(dialogTag) == null) {
                final TabsMenuFragment fragment = TabsMenuFragment.newInstance(tabsMenu);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.root, fragment, dialogTag)
                        .commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start and stop are reported in the matching lifecycle callbacks so each visible period
        // is tracked as a pair.
        EasyTracker.getTracker().trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getTracker().trackActivityStop(this);
    }
}
