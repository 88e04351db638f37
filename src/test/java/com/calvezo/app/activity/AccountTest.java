/*
 * Each test starts MainActivity against the shared backend with Wi-Fi on and reaches the account
 * screens through the drawer. Robolectric only records the screens an activity asks for, so each
 * next screen is built from the intent the previous one started, and results are passed back by
 * hand. Work on other threads is awaited with HostLoop.waitFor, and idle runs the main loop after
 * taps. Accounts are made fresh with nanosecond emails, and tearDown clears the user, the saved
 * credentials and the token so no login reaches the next test.
 */
package com.calvezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calvezo.app.HostLoop.idle;
import static com.calvezo.app.HostLoop.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.fragment.drawer.DrawerItem;
import com.calvezo.backend.BackendServer;
import com.calvezo.view.ProgressDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookLoginScreen;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from the start screen's drawer against the backend stand-in: register, log in,
 * home location, Facebook log in, password reminder, sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Long enough to pass the register form's length check, which rejects "short".
     */
    private static final String PASSWORD = "secret1";

    /**
     * The start screen opened in setUp; drawer taps and tearDown act on it.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        BackendServer.shared();
        // Network is turned on before the activity starts, so it doesn't stop at the Wi-Fi dialog.
        HostLoop.setWifi(true);
        mMain = startMain();
    }

    /** A new process starts with none of this: the app's singletons outlive a test here. */
    @After
    public void tearDown() {
        // A login posts its event to the main loop, which the host empties before the next test:
        // the screen shows it first, so no event is left half delivered.
        View header = mMain.findViewById(R.id.drawer_header_content_holder);
        // Header visible exactly when logged in; comparing the two booleans also holds for a test
        // that never logged in.
        waitFor(() -> (header.getVisibility() == View.VISIBLE) == API.getInstance().isLoggedIn());
        // The user, the saved credentials and the Facebook token are cleared together, so the next
        // test starts signed out.
        API.getInstance().setUser(null, true);
        AccountHelper.clearAuth(mMain);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void registersANewAccount() {
        LoginActivity login = openLogin();
        // next taps the register button and builds the screen it started.
        RegisterActivity register = next(login, R.id.loginform_register_button, RegisterActivity.class);
        String email = newEmail();
        fill(register, R.id.registerform_email_text, email, R.id.registerform_password_text, PASSWORD,
                R.id.registerform_password_repeat_text, PASSWORD);
        register.findViewById(R.id.registerform_register_button).performClick();
        // dialogMessage waits for the alert, so the registration call has already answered here.
        assertEquals(register.getString(R.string.api_register_complete_message), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main loop so the button's handler finishes the screen before isFinishing is
        // checked.
        idle();

        assertTrue(register.isFinishing());
        // The register screen's result is handed to login by hand; the checks after it read what
        // login did with it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(email, API.getInstance().getUser().getEmail());
        assertTrue(API.getInstance().isLoggedIn());
        // a new account has no home location yet
        assertEquals(LocationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerShowsTheErrorsOfItsFieldsAndOfATakenEmail() throws Exception {
        RegisterActivity register = next(openLogin(), R.id.loginform_register_button, RegisterActivity.class);
        View button = register.findViewById(R.id.registerform_register_button);
        EditText email = (EditText) register.findViewById(R.id.registerform_email_text);
        EditText password = (EditText) register.findViewById(R.id.registerform_password_text);

        // Setting the text is enough to run the checks: no button is pressed in the first three
        // cases.
        fill(register, R.id.registerform_email_text, "no-at-sign", R.id.registerform_password_text, PASSWORD,
                R.id.registerform_password_repeat_text, PASSWORD);
        assertEquals(register.getString(R.string.validate_login_email_notvalid), email.getError().toString());
        assertFalse(button.isEnabled());
        // A fresh email each time, so only the password check can fail.
        fill(register, R.id.registerform_email_text, newEmail(), R.id.registerform_password_text, PASSWORD,
                R.id.registerform_password_repeat_text, PASSWORD + "x");
        assertEquals(register.getString(R.string.validate_register_password_different), password.getError().toString());
        assertFalse(button.isEnabled());
        fill(register, R.id.registerform_email_text, newEmail(), R.id.registerform_password_text, "short",
                R.id.registerform_password_repeat_text, "short");
        assertEquals(register.getString(R.string.validate_register_password_small), password.getError().toString());
        assertFalse(button.isEnabled());

        // Registered beforehand, so this email is already taken on the backend.
        String taken = newAccount();
        fill(register, R.id.registerform_email_text, taken, R.id.registerform_password_text, PASSWORD,
                R.id.registerform_password_repeat_text, PASSWORD);
        button.performClick();
        // the server's reason for refusing it
        assertEquals("Bad Request", dialogMessage());
        // A refused registration leaves the screen open and nobody logged in.
        assertFalse(register.isFinishing());
        assertFalse(API.getInstance().isLoggedIn());
    }

    @Test
    public void logsInWithEmailAndPasswordThenSetsTheHomeLocation() throws Exception {
        String email = newAccount();
        LoginActivity login = openLogin();
        // 0 and null: the login form has no third field.
        fill(login, R.id.loginform_email_text, email, R.id.loginform_password_text, "wrong-password", 0, null);
        login.findViewById(R.id.loginform_login_button).performClick();
        // The failure shows as a toast rather than a dialog, so the test waits for one to appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.api_error_login_message), ShadowToast.getTextOfLatestToast());
        assertFalse(API.getInstance().isLoggedIn());

        fill(login, R.id.loginform_email_text, email, R.id.loginform_password_text, PASSWORD, 0, null);
        login.findViewById(R.id.loginform_login_button).performClick();
        // the user is set on the login's thread, the screen's result after, on the main thread
        waitFor(() -> shadowOf(login).getResultIntent() != null);
        assertTrue(API.getInstance().isLoggedIn());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("logged", false));

        // Robolectric's geocoder fails after its timeout: the country picker and the bundled cities show
        LocationActivity location = next(login, 0, LocationActivity.class);
        // A long limit of 40000, to outlast the geocoder's timeout.
        waitFor(() -> location.findViewById(R.id.location_country_search_holder).getVisibility() == View.VISIBLE, 40000);
        Spinner countries = (Spinner) location.findViewById(R.id.location_country_spinner);
        ListView cities = (ListView) location.findViewById(R.id.location_list);
        // The test expects these codes in the spinner's order, so picking the last entry gives the
        // last code.
        String[] codes = location.getResources().getStringArray(R.array.countries_codes);
        // a country with no bundled cities clears the cities of the country picked before it
        countries.setSelection(1);
        waitFor(() -> cities.getCount() > 0);
        countries.setSelection(2);
        waitFor(() -> cities.getCount() == 0);
        // The last country has bundled cities; its first city becomes the home location.
        countries.setSelection(countries.getCount() - 1);
        waitFor(() -> cities.getCount() > 0);
        String city = (String) cities.getItemAtPosition(0);
        cities.performItemClick(null, 0, 0);
        // Tapping a city saves it to the user and finishes the screen, so the test waits for the
        // finish before reading the user.
        waitFor(location::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        User user = API.getInstance().getUser();
        assertTrue(user.isLocated());
        assertEquals(codes[codes.length - 1], user.getLocationCountryCode());
        assertEquals(city, user.getLocationCity());
    }

    @Test
    public void logsInWithFacebook() {
        LoginActivity login = openLogin();
        View facebook = login.findViewById(R.id.loginform_login_facebook_button);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        facebook.performClick();
        // Facebook's own login screen answers the request with a token
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // granted builds the result for the started request, with a token string made unique per
        // run.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, FacebookLoginScreen.granted(started, "fb-" + System.nanoTime()));
        waitFor(() -> API.getInstance().isLoggedIn());
        // A Facebook login gets an email under the .invalid domain rather than one typed by the
        // user.
        assertTrue(API.getInstance().getUser().getEmail().endsWith("@facebook.invalid"));
    }

    @Test
    public void remindsThePasswordOfAKnownEmailOnly() throws Exception {
        String known = newAccount();
        RemindActivity remind = next(openLogin(), R.id.loginform_remind_button, RemindActivity.class);
        ((EditText) remind.findViewById(R.id.remindform_email_text)).setText(newEmail());
        // A fresh, never registered email has to be refused.
        remind.findViewById(R.id.remindform_remind_button).performClick();
        assertEquals(remind.getString(R.string.api_remind_error), dialogMessage());
        // Dismissed so the next dialogMessage waits for the new alert instead of reading this one
        // again.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) remind.findViewById(R.id.remindform_email_text)).setText(known);
        remind.findViewById(R.id.remindform_remind_button).performClick();
        assertEquals(remind.getString(R.string.api_remind_message), dialogMessage());
    }

    @Test
    public void signOutShowsLogInAgainAndTheNextStartStaysSignedOut() throws Exception {
        String email = newAccount();
        LoginActivity login = openLogin();
        fill(login, R.id.loginform_email_text, email, R.id.loginform_password_text, PASSWORD, 0, null);
        login.findViewById(R.id.loginform_login_button).performClick();
        View header = mMain.findViewById(R.id.drawer_header_content_holder);
        // Waits for both the API and the drawer header to show the login.
        waitFor(() -> API.getInstance().isLoggedIn() && header.getVisibility() == View.VISIBLE);

        // the header opens the account menu, which signs out
        drawerClick(0);
        // The account menu opened by the header tap is now in the drawer, and its sign-out item is
        // tapped from there.
        drawerClick(R.id.drawer_item_sign_out);
        // Sign out runs as a task on the activity's AsyncTaskManager; waiting for it to clear
        // keeps it from running into the checks and tearDown.
        waitFor(() -> !API.getInstance().isLoggedIn() && mMain.getAsyncTaskManager().getTask() == null);
        assertEquals(View.GONE, header.getVisibility());
        // drawerPosition gives -1 when the item is missing, so a positive position shows the login
        // item is back.
        assertTrue(drawerPosition(R.id.drawer_item_login) > 0);

        // Signing out also erased the saved credentials, so a new start has none to log in with.
        assertNull(AccountHelper.getAuthSetting(mMain));
        mMain.finish();
        // The new screen itself isn't used; only the API's state after its start matters.
        startMain();
        assertFalse(API.getInstance().isLoggedIn());
    }

    // --- the host's part and the user's taps ---

    private static MainActivity startMain() {
        // setup takes the activity through create, start and resume; the wait then covers the
        // start work that hides the loading screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_loading_screen).getVisibility() == View.GONE);
        return main;
    }

    /** The drawer's log in item, while signed out. */
    private LoginActivity openLogin() {
        drawerClick(R.id.drawer_item_login);
        // 0 because the drawer item has already been tapped, so next only reads the started
        // intent.
        return next(mMain, 0, LoginActivity.class);
    }

    /**
     * Opens the drawer and taps the item with the id (0: the header). Robolectric draws no frames,
     * so the drawer moves without its slide.
     */
    private void drawerClick(int itemId) {
        DrawerLayout drawer = (DrawerLayout) mMain.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        ListView list = (ListView) mMain.findViewById(R.id.drawer);
        // The header is row 0, which drawerPosition never searches, so 0 maps straight to it.
        int position = itemId == 0 ? 0 : drawerPosition(itemId);
        list.performItemClick(list.getChildAt(position), position, position);
        // After the header tap the drawer stays open for the account menu tapped next. After an
        // item it closes and the main loop runs, so the item's screen or job starts.
        if (itemId != 0) {
            drawer.closeDrawer(Gravity.START, false);
            idle();
        }
    }

    /**
     * Returns the row index of the DrawerItem with the id, searching from row 1, or -1 when the
     * drawer has none.
     */
    private int drawerPosition(int itemId) {
        ListView list = (ListView) mMain.findViewById(R.id.drawer);
        for (int position = 1; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof DrawerItem
                    && ((DrawerItem) item).getId() == itemId) {
                return position;
            }
        }
        return -1;
    }

    /** Taps the view (0: none) and starts the screen that it asked for. */
    private static <T extends Activity> T next(Activity from, int viewId, Class<T> screen) {
        if (viewId != 0) {
            from.findViewById(viewId).performClick();
        }
        // peek leaves the intent queued, so a later getNextStartedActivity on the same screen
        // still sees it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds and sets up the screen from that exact intent, extras included, as the system
        // would start it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Sets up to three text fields in order; an id3 of 0 skips the third, for the two-field login
     * form.
     */
    private static void fill(Activity screen, int id1, String text1, int id2, String text2, int id3, String text3) {
        ((TextView) screen.findViewById(id1)).setText(text1);
        ((TextView) screen.findViewById(id2)).setText(text2);
        if (id3 != 0) {
            ((TextView) screen.findViewById(id3)).setText(text3);
        }
    }

    private static String dialogMessage() {
        // Waits for a showing alert that isn't the app's progress dialog, so the text read is the
        // answer rather than the wait indicator.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert puts its message in the platform's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String newEmail() {
        // Unique per call through the nanosecond clock, so registrations never reuse an address
        // across calls.
        return "viewer" + System.nanoTime() + "@example.com";
    }

    /** An account made on the backend beforehand, not signed in here. */
    private static String newAccount() throws Exception {
        String email = newEmail();
        // The registration runs on a new thread while waitFor polls until it is done; get then
        // rethrows any failure as an ExecutionException.
        FutureTask<User> task = new FutureTask<>((Callable<User>) () -> API.getInstance().register(email, PASSWORD));
        new Thread(task).start();
        waitFor(task::isDone);
        // A positive id shows the backend accepted the account.
        assertTrue(task.get().getId() > 0);
        return email;
    }
}
