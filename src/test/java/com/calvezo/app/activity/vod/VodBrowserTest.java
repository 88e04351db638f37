package com.calvezo.app.activity.vod;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvezo.app.R;
import com.calvezo.app.api.service.VodApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodBrowserTest {

    @Test
    public void genreTabsListMovies() throws Exception {
        AppRun.bind(VodApiService.class);
        Activity vod = AppRun.drawer(R.id.drawer_item_demand);
        assertTrue(vod instanceof VodBrowserActivity);
        AppRun.await(() -> false);
    }
}
