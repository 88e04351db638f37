package com.calvezo.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsConfig;
import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsPlugin;
import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.MetaKey;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.app.GenericCustomVarsProvider;
import com.calvezo.app.HostLoop;
import com.calvezo.app.activity.helper.IdfaProvider;
import com.google.android.gms.ads.AdActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest {

    /** What the player hears from the ads plugin. */
    public static class Player {
        final List<AdEventType> mEvents = new ArrayList<>();

        public void onEvent(AdsPluginEvent.AdEvent event) {
            mEvents.add(event.getEventType());
        }
    }

    @After
    public void tearDown() {
        HostLoop.end();
    }

    @Test
    public void presageServesTheInterstitialThatPausesAndResumesTheContent() {
        Application app = (Application) HostLoop.app();
        HostLoop.setWifi(true);
        EventBus bus = new EventBus();
        Player player = new Player();
        bus.register(player);
        DfpInterstitialAdsPlugin plugin = new DfpInterstitialAdsPlugin(app, bus,
                new DfpInterstitialAdsConfig(true, false, Collections.emptyMap(), "/1/player", 0, 0), false);

        plugin.requestAd(new CustomVars.Builder().build());
        HostLoop.waitFor(plugin::canShowAd);
        plugin.showAd();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Presage", shown.getStringExtra("com.google.android.gms.ads.LABEL"));

        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        assertTrue(player.mEvents.contains(AdEventType.CONTENT_PAUSE_REQUESTED));
        ad.pause().stop();
        ad.get().finish();
        ad.destroy();
        HostLoop.idle();
        assertEquals(AdEventType.CONTENT_RESUME_REQUESTED, player.mEvents.get(player.mEvents.size() - 1));
    }

    @Test
    public void theAdCustomVarsCarryTheAdvertisingId() {
        HostLoop.app();
        HostLoop.waitFor(() -> IdfaProvider.getIdfa() != null);

        CustomVars vars = GenericCustomVarsProvider.getInstance().getCustomVars();
        assertEquals(IdfaProvider.getIdfa().getId(), vars.get(MetaKey.DEVICE_ID));
        assertEquals("false", vars.get(MetaKey.DNT));
    }
}
