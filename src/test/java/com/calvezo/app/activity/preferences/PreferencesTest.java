package com.calvezo.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.Settings;
import com.calvezo.app.activity.AboutActivity;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.fragment.preferences.MainPreferencesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PreferencesTest {

    @After
    public void tearDown() {
        HostLoop.end();
    }

    @Test
    public void theDrawerOpensAboutAndThePreferencesWhereTheWifiCheckChanges() {
        MainActivity main = HostLoop.start();
        main.onDrawerItemSelected(R.id.drawer_item_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onDrawerItemSelected(R.id.drawer_item_preferences);
        Intent opened = shadowOf(main).getNextStartedActivity();
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, opened).setup().get();
        HostLoop.idle();
        MainPreferencesFragment fragment = (MainPreferencesFragment) preferences.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_fragment);
        CheckBoxPreference wifiCheck = (CheckBoxPreference) fragment.findPreference("appWifiChecker");
        assertTrue(wifiCheck.isChecked());

        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == wifiCheck) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
            }
        }
        assertFalse(wifiCheck.isChecked());
        assertFalse(Settings.getInstance().getApplication().isEnableWifiChecker());
    }
}
