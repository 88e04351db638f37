package com.calvezo.app.activity.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.api.service.VodApiService;
import com.calvezo.app.fragment.vod.VideoTheaterFragment;
import com.calvezo.app.fragment.vod.VideoTheaterTabletFragment;
import com.calvezo.util.AndroidUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VodBrowserTest {

    @After
    public void close() {
        AppRun.close();
    }

    @Test
    public void genreTabListsMovies() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        assertTrue(vod instanceof VodBrowserActivity);
        View root = vod.getWindow().getDecorView();
        AppRun.await(() -> AppRun.find(root, RecyclerView.class) != null
                && AppRun.find(root, RecyclerView.class).getAdapter().getItemCount() > 2);
    }

    @Test
    public void movieOpensInThePlayerScreen() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        AppRun.click(vod.getWindow().getDecorView(), "Harbour Lights");
        Activity player = AppRun.next(vod);
        assertTrue(player instanceof VodPlayerActivity);
        AppRun.await(() -> AppRun.text(player.getWindow().getDecorView(), "Harbour Lights") != null);
    }

    @Test
    public void seriesPlaysItsFirstEpisode() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        AppRun.click(vod.getWindow().getDecorView(), "Small Town");
        Activity player = AppRun.next(vod);
        assertEquals(601, player.getIntent().getIntExtra("movieId", 0));
        AppRun.await(() -> AppRun.text(player.getWindow().getDecorView(), "Small Town: The Bakery") != null);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLayoutOpensAMovieInTheTabletTheater() throws Exception {
        // The device type is kept from the first test of this JVM; a tablet test works it out anew.
        ReflectionHelpers.setStaticField(AndroidUtils.class, "sDeviceType", null);
        try {
            AppRun.bind(VodApiService.class);
            Activity vod = AppRun.drawer(R.id.drawer_item_demand);
            AppRun.click(vod.getWindow().getDecorView(), "Harbour Lights");
            FragmentActivity player = (FragmentActivity) AppRun.next(vod);
            assertTrue(player.getSupportFragmentManager().findFragmentByTag(VideoTheaterFragment.TAG) instanceof VideoTheaterTabletFragment);
        } finally {
            ReflectionHelpers.setStaticField(AndroidUtils.class, "sDeviceType", null);
        }
    }

    @Test
    public void searchFindsByTermAndSaysWhenNothingMatches() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        View root = vod.getWindow().getDecorView();
        AppRun.await(() -> AppRun.text(root, "Harbour Lights") != null);
        search(vod, "forest");
        AppRun.await(() -> AppRun.text(root, "Deep Forest") != null);
        search(vod, "zzz");
        String empty = vod.getString(R.string.vod_video_list_error_empty);
        AppRun.await(() -> AppRun.text(root, empty) != null);
    }

    private static void search(Activity vod, String term) {
        Menu menu = ((Toolbar) vod.findViewById(R.id.actionBar)).getMenu();
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_item_search))).setQuery(term, true);
    }
}
