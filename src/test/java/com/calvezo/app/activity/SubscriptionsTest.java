/*
 * Checks the subscriptions screen against the backend's offers. The screen is opened through
 * AppRun.drawer, views are found by their text with AppRun.text, and AppRun.close runs after each
 * test. One test checks the prices and that a signed-out tap leads to LoginActivity. The other
 * signs in, checks that the cart total follows adds and removes, and opens checkout in a browser
 * registered for the test, then reads the linked page to see the cart's contents.
 */
package com.calvezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.activity.vod.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    @After
    public void close() {
        // Each test opens its own screen through AppRun, so whatever that run left open is closed
        // before the next test.
        AppRun.close();
    }

    /** Taps the subscription's tile in whichever panel holds it. */
    private static void tap(View root, String title) throws Exception {
        // Tiles load in the background, so the title is awaited first. The loop then climbs from
        // the text view to the grid's direct child, because performItemClick needs the item view
        // together with its position.
        AppRun.await(() -> AppRun.text(root, title) != null);
        View tile = AppRun.text(root, title);
        while (!(tile.getParent() instanceof GridView)) {
            tile = (View) tile.getParent();
        }
        GridView grid = (GridView) tile.getParent();
        int position = grid.getPositionForView(tile);
        grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void listsTheSubscriptionsWithPricesAndALoggedOutTapAsksToLogIn() throws Exception {
        Activity screen = AppRun.drawer(R.id.drawer_item_subscriptions);
        View root = screen.getWindow().getDecorView();
        AppRun.await(() -> AppRun.text(root, "Everything") != null && AppRun.text(root, "$9.99") != null);
        // "News Plus" is listed only after switching to the CHANNELS panel.
        AppRun.click(root, "CHANNELS");
        AppRun.await(() -> AppRun.text(root, "News Plus") != null && AppRun.text(root, "$4.99") != null);
        tap(root, "News Plus");
        // Signed out, a tap on a subscription must start the login screen instead of adding to the
        // cart.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCartTotalFollowsAddAndRemoveAndCheckoutOpensTheCartInTheBrowser() throws Exception {
        Activity screen = AppRun.drawer(R.id.drawer_item_subscriptions);
        // Signing in after the screen is open means the taps below act as a signed-in user, unlike
        // in the first test.
        HostLoop.logIn();
        View root = screen.getWindow().getDecorView();
        View bar = screen.findViewById(R.id.subscriptions_checkout_layout);
        TextView total = (TextView) screen.findViewById(R.id.subscriptions_total_text);
        tap(root, "Everything");
        // The checkout bar appears with the first item; the total is compared as displayed text.
        AppRun.await(() -> bar.isShown() && total.getText().toString().equals("$9.99"));
        AppRun.click(root, "CHANNELS");
        tap(root, "News Plus");
        // Adding News Plus gives 9.99 + 4.99 = 14.98.
        AppRun.await(() -> total.getText().toString().equals("$14.98"));
        // A second tap on the same tile removes it, bringing the total back to 9.99.
        tap(root, "News Plus");
        AppRun.await(() -> total.getText().toString().equals("$9.99"));

        // the device's browser
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        // Registering an activity for http VIEW intents lets the checkout's ACTION_VIEW intent
        // resolve to it.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        screen.findViewById(R.id.subscriptions_checkout_button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        AppRun.await(() -> shadow.peekNextStartedActivity() != null);
        Uri link = shadow.getNextStartedActivity().getData();
        // The message argument prints the actual link if the prefix check fails.
        assertTrue(link.toString(), link.toString().startsWith(screen.getString(R.string.api_url) + "/checkout?autha="));
        // The page is fetched from the backend itself; the "\\A" delimiter makes next() return the
        // whole stream, which must list only Everything because News Plus was removed.
        try (Scanner page = new Scanner(new URL(link.toString()).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<ul><li>Everything: 9.99 USD</li></ul>"));
        }
    }
}
