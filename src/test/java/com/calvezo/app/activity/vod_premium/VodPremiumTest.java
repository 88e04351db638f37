package com.calvezo.app.activity.vod_premium;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodPremiumTest {

    @Test
    public void homeShowsGenreBubblesAndShowcaseRows() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        assertTrue(premium instanceof VodPremiumActivity);
        View root = premium.getWindow().getDecorView();
        AppRun.await(() -> AppRun.find(root, RecyclerView.class) != null
                && AppRun.find(root, RecyclerView.class).getAdapter().getItemCount() > 1);
    }

    @Test
    public void moviePageShowsItsCast() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        View root = premium.getWindow().getDecorView();
        AppRun.click(root, "Rooftop Run");
        AppRun.await(() -> AppRun.text(root, "Ann Walker") != null);
    }
}
