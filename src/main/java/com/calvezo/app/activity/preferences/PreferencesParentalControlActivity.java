/*
 * Hosts the parental control preferences in the same layout as the main preferences screen, under
 * its own title on the back-navigating toolbar. The fragment is put in place only on first
 * creation, so after recreation a new fragment does not replace the one the fragment manager
 * restored with its state.
 */
package com.calvezo.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.calvezo.app.R;
import com.calvezo.app.activity.BaseActivity;
import com.calvezo.app.fragment.preferences.ParentalControlPreferencesFragment;

/**
 * Parental control settings; the preferences screen opens it only after the password, while
 * parental control is on.
 */
public class PreferencesParentalControlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupBackActionBar(R.string.activity_preferences_parental_control);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preferences_fragment, new ParentalControlPreferencesFragment())
                    .commit();
        }
    }
}
