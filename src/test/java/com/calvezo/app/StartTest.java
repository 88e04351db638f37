/*
 * Each test starts MainActivity through Launcher, with or without network and optionally with a
 * link. It waits with Launcher.settle for asynchronous work to land, then reads the activity's
 * views and the API singleton. The channel adapter, the API session and the saved credentials
 * outlive a test, so tearDown clears all three; otherwise the next test would start logged in or
 * with a stale list.
 */
package com.calvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calvezo.app.activity.AboutActivity;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.activity.helper.ChannelHelper;
import com.calvezo.app.activity.preferences.PreferencesActivity;
import com.calvezo.app.activity.vod.VodBrowserActivity;
import com.calvezo.app.adapter.ChannelsAdapter;
import com.calvezo.app.api.API;
import com.calvezo.app.fragment.drawer.DrawerItem;
import com.calvezo.backend.BackendServer;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start path from the launcher, against the stand-in backend (stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ChannelHelper.resetAdapter();
        API.getInstance().closeSession();
        AccountHelper.clearAuth(mContext);
    }

    /**
     * The channel list's adapter, cast to the app's own type so tests can read groups, children
     * and the filter state.
     */
    private static ChannelsAdapter channels(MainActivity activity) {
        return (ChannelsAdapter) ((ExpandableListView) activity.findViewById(R.id.channels_list)).getExpandableListAdapter();
    }

    @Test
    public void startsLogsInFromSavedCredentialsAndListsTheGroups() throws Exception {
        // The nanosecond suffix makes each run's address new, so registering it never meets a
        // taken email.
        String email = "start" + System.nanoTime() + "@example.com";
        BackendServer.shared();
        API.getInstance().init();
        // The account is made directly through the API and its session closed, so only the saved
        // credentials written next can log the app back in.
        API.getInstance().register(email, "secret");
        API.getInstance().closeSession();
        AccountHelper.setAuthSetting(email, "secret");
        AccountHelper.saveAuth(mContext);

        // No link and a connected network: the activity has to log in by itself from the saved
        // pair.
        MainActivity activity = Launcher.launch(null, true);

        assertFalse(activity.isLoadingScreen());
        assertEquals(email, API.getInstance().getUser().getEmail());
        ChannelsAdapter list = channels(activity);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getGroupCount(); i++) {
            groups.add(list.getGroup(i).getTitle());
        }
        assertEquals(Arrays.asList("Featured", "News", "Entertainment", "Sport"), groups);
        assertEquals("Daily News", list.getChild(0, 0).getTitle());
    }

    @Test
    public void drawerOpensAndItsItemsStartTheirScreens() throws Exception {
        MainActivity activity = Launcher.launch(null, true);
        // screens and items are parallel arrays: the i-th item must start the i-th screen.
        Class<?>[] screens = {AboutActivity.class, PreferencesActivity.class, VodBrowserActivity.class};
        int[] items = {R.id.drawer_item_about, R.id.drawer_item_preferences, R.id.drawer_item_demand};
        for (int i = 0; i < items.length; i++) {
            activity.openDrawer();
            // The drawer may not be open as soon as openDrawer returns, so this polls with a limit
            // of 10000.
            Launcher.settle(activity::isDrawerOpen, 10000);
            assertTrue(activity.isDrawerOpen());
            // The drawer's list takes the id of its fragment.
            ListView drawer = (ListView) activity.findViewById(R.id.drawer);
            // Row 0 is skipped, as in AccountTest's drawerPosition; only rows from 1 on are cast
            // to DrawerItem.
            for (int row = 1; row < drawer.getCount(); row++) {
                if (((DrawerItem) drawer.getItemAtPosition(row)).getId() == items[i]) {
                    drawer.performItemClick(null, row, row);
                }
            }
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // launch from its own item.
            Launcher.settle(() -> !activity.isDrawerOpen(), 10000);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withNoNetworkTheWifiDialogShowsUntilItComes() throws Exception {
        // No network, so the activity stays on its loading screen behind the Wi-Fi dialog.
        MainActivity activity = Launcher.launch(null, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Launcher.describe(activity).contains(mContext.getString(R.string.main_wifi_dialog_message)));
        assertTrue(activity.isLoadingScreen());

        // Once Wi-Fi comes, the dialog has to close and loading finish with no tap.
        Launcher.connectWifi(true);
        Launcher.settle(() -> !activity.isLoadingScreen(), 10000);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isLoadingScreen());
    }

    @Test
    public void channelLinkOpensThatChannel() throws Exception {
        // The player's data source appears asynchronously, hence the wait before reading its
        // content id.
        MainActivity activity = Launcher.launch("calvezo://channel/3", true);
        Launcher.settle(() -> activity.getPlayerFragment().getDataSource() != null, 10000);
        assertEquals(3, activity.getPlayerFragment().getDataSource().getIdentity().getContentId());
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        MainActivity activity = Launcher.launch(null, true);
        ChannelsAdapter list = channels(activity);
        ExpandableListView view = (ExpandableListView) activity.findViewById(R.id.channels_list);
        // Finds the Sport group by its first channel rather than by a fixed index.
        int sport = 0;
        while (!"Arena Live".equals(list.getChild(sport, 0).getTitle())) {
            sport++;
        }
        // A tap toggles the group, so it is tapped only when closed; this leaves it open before
        // filtering.
        if (!view.isGroupExpanded(sport)) {
            tapGroup(view, sport);
        }
        // Calls the search callback directly. The filter result arrives later, so the test waits
        // on isFiltered.
        activity.onQueryTextChange("sport");
        Launcher.settle(list::isFiltered, 2000);
        assertEquals(1, list.getGroupCount());
        assertEquals("Arena Live", list.getChild(0, 0).getTitle());
        // the group the user closes in the narrowed list stays closed once the filter is cleared
        tapGroup(view, 0);
        activity.onQueryTextChange("");
        Launcher.settle(() -> !list.isFiltered(), 2000);
        // All four groups return, and the group found at index sport before filtering is still
        // closed.
        assertEquals(4, list.getGroupCount());
        assertFalse(view.isGroupExpanded(sport));
    }

    /**
     * Turns the packed group position into the flat row that performItemClick needs; clicking a
     * group header row expands or collapses it.
     */
    private static void tapGroup(ExpandableListView view, int group) {
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
    }
}
