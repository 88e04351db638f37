package com.calvezo.app.activity.vod_premium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.vod.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VodPremiumTest {

    @After
    public void close() {
        AppRun.close();
    }

    @Test
    public void homeShowsGenreBubblesAndShowcaseRows() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        assertTrue(premium instanceof VodPremiumActivity);
        View root = premium.getWindow().getDecorView();
        AppRun.await(() -> AppRun.find(root, RecyclerView.class) != null
                && AppRun.find(root, RecyclerView.class).getAdapter().getItemCount() > 1);
    }

    @Test
    public void moviePageShowsItsCastAndOffersRentAndBuy() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        View root = premium.getWindow().getDecorView();
        AppRun.click(root, "Rooftop Run");
        AppRun.await(() -> AppRun.text(root, "Ann Walker") != null);
        AppRun.click(root, "From $3.99");
        AppRun.await(() -> ShadowDialog.getLatestDialog() != null);
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.await(() -> AppRun.text(choices, "Rent") != null && AppRun.text(choices, "Buy") != null);
    }

    @Test
    public void libraryAsksALoggedOutUserToLogIn() throws Exception {
        Activity premium = AppRun.drawer(R.id.drawer_item_premium);
        AppRun.click(premium.getWindow().getDecorView(), "Library");
        AppRun.await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(premium).getNextStartedActivityForResult();
            return started != null && LoginActivity.class.getName().equals(started.intent.getComponent().getClassName());
        });
    }
}
