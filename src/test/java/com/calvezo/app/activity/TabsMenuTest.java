/*
 * Checks that a tabs menu in the backend's init response takes over the first launch. The menu is
 * served before MainActivity starts, so its first load must open TabsMenuActivity. Tapping the
 * group "Live" and then its item "World Report guide" follows the item's url. No app handles that
 * url's scheme, so its fallback is opened in MainActivity and the tabs screen finishes.
 */
package com.calvezo.app.activity;

import static com.calvezo.app.activity.RunningApp.hostReady;
import static com.calvezo.app.activity.RunningApp.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calvezo.app.view.TabsMenuCompoundButton;
import com.calvezo.backend.BackendState;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A service whose init carries a tabs menu: the menu follows the first load.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsMenuTest {

    /**
     * One group "Live" holding one free item whose url uses a scheme nothing on the device handles
     * and whose fallback_url is a guide link of this app; Gson's JsonParser accepts the
     * single-quoted strings.
     */
    private static final String TABS = "{'search_url': 'calvezo://search/%s', 'items': [{'title': 'Live',"
            + " 'icon': 'icons/ic_channel_tvguide_button.png', 'icon_url': 'null', 'color': '#3366CC', 'items': [{"
            + " 'title': 'World Report guide', 'icon': 'ic_channel_tvguide_button', 'icon_url': 'null',"
            + " 'is_free': true, 'url': 'otherapp://guide/2', 'fallback_url': 'calvezo://tvguide/2'}]}]}";

    /** A link no app on the device opens gives way to its fallback, which this app opens. */
    @Test
    public void tabsMenuFollowsTheFirstLoadAndOpensALink() throws Exception {
        hostReady();
        // Must be served before startMain so the first load already sees the tabs menu.
        BackendState.serveInit("tabs", new JsonParser().parse(TABS));
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(TabsMenuActivity.class.getName(), menu.getComponent().getClassName());

        TabsMenuActivity tabs = Robolectric.buildActivity(TabsMenuActivity.class, menu).setup().get();
        // The group is opened first so that its item's button can be clicked.
        button(tabs, "Live").performClick();
        button(tabs, "World Report guide").performClick();

        Intent link = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        // The fallback URI is passed unchanged as the started intent's data.
        assertEquals(Uri.parse("calvezo://tvguide/2"), link.getData());
        assertTrue(tabs.isFinishing());
    }

    /**
     * findViewsWithText finds the view holding the text; the loop climbs to its
     * TabsMenuCompoundButton ancestor, the view that takes the click.
     */
    private static View button(TabsMenuActivity tabs, String title) {
        ArrayList<View> found = new ArrayList<>();
        tabs.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!(view instanceof TabsMenuCompoundButton)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
