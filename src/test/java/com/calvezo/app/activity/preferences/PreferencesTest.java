/*
 * Drives the preferences screens through MainActivity's drawer, with each test starting through
 * HostLoop.start and ending with HostLoop.end. Preference rows are clicked by finding them in the
 * fragment's list. Password dialogs are filled in and confirmed, and HostLoop.idle runs after each
 * step so that dialogs and screens come up before the next one. Results are read back from the
 * Settings singleton, from toasts and from the activities started. The last test combines parental
 * control with playback through AppHost and a media info registered for ShadowMediaPlayer.
 */
package com.calvezo.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.preference.CheckBoxPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.Settings;
import com.calvezo.app.activity.AboutActivity;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.fragment.preferences.MainPreferencesFragment;
import com.calvezo.app.model.ParentalControlSettings;
import com.calvezo.player.AppHost;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PreferencesTest {

    @After
    public void tearDown() {
        // Runs after every test so the next HostLoop.start begins afresh.
        HostLoop.end();
    }

    @Test
    public void theDrawerOpensAboutAndThePreferencesWhereTheWifiCheckChanges() {
        MainActivity main = HostLoop.start();
        // About is started directly; only the target class of the intent is checked.
        main.onDrawerItemSelected(R.id.drawer_item_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onDrawerItemSelected(R.id.drawer_item_preferences);
        Intent opened = shadowOf(main).getNextStartedActivity();
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, opened).setup().get();
        // Idling lets the preferences fragment attach before it is looked up.
        HostLoop.idle();
        MainPreferencesFragment fragment = (MainPreferencesFragment) preferences.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_fragment);
        CheckBoxPreference wifiCheck = (CheckBoxPreference) fragment.findPreference("appWifiChecker");
        // The Wi-Fi check starts out checked.
        assertTrue(wifiCheck.isChecked());

        click(fragment, "appWifiChecker");
        assertFalse(wifiCheck.isChecked());
        // The click must reach the stored settings, not only the checkbox.
        assertFalse(Settings.getInstance().getApplication().isEnableWifiChecker());
    }

    /** Taps the preference's row in the fragment's list. */
    private static void click(PreferenceFragment fragment, String key) {
        // Rows are compared by identity with findPreference, and every matching row is clicked
        // with a view freshly built by the adapter.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
            }
        }
    }

    /** Types the password into the latest password dialog and confirms it. */
    private static void enterPassword(String password) {
        // Assumes the latest dialog is the password dialog; the idle afterwards lets its result
        // take effect.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.parent_control_password_text)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostLoop.idle();
    }

    private static PreferenceFragment open(Activity from, Class<? extends Activity> screen) {
        // Consumes the next started intent and checks its target before building the screen, then
        // idles so the fragment is attached.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, opened).setup().get();
        HostLoop.idle();
        return (PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.preferences_fragment);
    }

    @Test
    public void parentalControlTurnsOnWithAPasswordFiltersAndTurnsOffOnlyWithThatPassword() {
        MainActivity main = HostLoop.start();
        main.onDrawerItemSelected(R.id.drawer_item_preferences);
        PreferenceFragment preferences = open(main, PreferencesActivity.class);
        // With parental control off, the tap opens its screen without asking for a password.
        click(preferences, "appParentalControl");
        PreferenceFragment parental = open(preferences.getActivity(), PreferencesParentalControlActivity.class);
        // The content filter stays disabled until parental control is on.
        assertFalse(parental.findPreference("pcContentFilter").isEnabled());

        click(parental, "pcEnableDisable");
        // Turning it on asks for a new password; "1234" becomes the one needed later.
        enterPassword("1234");
        ParentalControlSettings settings = Settings.getInstance().getParentalControl();
        assertTrue(settings.isEnabled());
        assertTrue(parental.findPreference("pcContentFilter").isEnabled());
        click(parental, "pcContentFilter");
        android.app.AlertDialog levels = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the level list is the one the later assertion expects to be LEVEL_GENERAL.
        shadowOf(levels).clickOnItem(2);
        // the host leaves the chosen level's dialog open; closing it keeps the choice, as on a device
        levels.dismiss();
        HostLoop.idle();
        click(parental, "pcFilterViolence");
        // Settings are read again to see the stored state after both changes.
        settings = Settings.getInstance().getParentalControl();
        assertEquals(ParentalControlSettings.LEVEL_GENERAL, settings.getContentFilter());
        assertTrue(settings.isFilterViolence());

        click(preferences, "appParentalControl");
        // A wrong password must show the error toast and start no screen.
        enterPassword("4321");
        assertEquals(preferences.getString(R.string.parental_control_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preferences.getActivity()).getNextStartedActivity());
        click(preferences, "appParentalControl");
        // With the right password the parental control screen opens again.
        enterPassword("1234");
        parental = open(preferences.getActivity(), PreferencesParentalControlActivity.class);
        // Unchecking it from inside the screen needs no second password.
        click(parental, "pcEnableDisable");
        assertFalse(Settings.getInstance().getParentalControl().isEnabled());
    }

    @Test
    public void withParentalControlOnAnAdultChannelPlaysOnlyAfterThePassword() {
        // AppHost drives the app through the activity set on its mActivity field.
        AppHost host = new AppHost();
        host.mActivity = HostLoop.start();
        // Parental control is turned on straight through Settings with the password "1234".
        Settings.getInstance().getParentalControl().enable(host.mActivity, "1234");
        // Registers the stream URL with ShadowMediaPlayer so it can be prepared, with a duration
        // of 600000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.mActivity.getString(R.string.api_url)
                + "/streams/late-night-low.m3u8"), new ShadowMediaPlayer.MediaInfo(600_000, 0));

        host.tapChannel("late-night");
        // The wrong password must leave the player with no data source.
        enterPassword("4321");
        assertEquals(host.mActivity.getString(R.string.parental_control_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(host.player().getDataSource());
        host.tapChannel("late-night");
        enterPassword("1234");
        // Only after the right password does a data source appear.
        host.waitFor(() -> host.player().getDataSource() != null);
        assertEquals(6, host.player().getDataSource().getIdentity().getContentId());
    }
}
