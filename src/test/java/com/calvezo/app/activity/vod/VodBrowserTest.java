package com.calvezo.app.activity.vod;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.api.service.VodApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodBrowserTest {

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
}
