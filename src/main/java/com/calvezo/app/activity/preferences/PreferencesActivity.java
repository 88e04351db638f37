/*
 * Shows the main preferences screen. It sets the shared preferences layout and installs the
 * layout's toolbar as the action bar with a back arrow and title. On first creation only, it
 * places a MainPreferencesFragment in the preferences container, because after recreation the
 * fragment manager restores the fragment that was already there.
 */
package com.calvezo.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.calvezo.app.R;
import com.calvezo.app.activity.BaseActivity;
import com.calvezo.app.fragment.preferences.MainPreferencesFragment;

/**
 * The app's preferences, opened from the drawer.
 */
public class PreferencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupBackActionBar(R.string.activity_preferences);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preferences_fragment, new MainPreferencesFragment())
                    .commit();
        }
    }
}
