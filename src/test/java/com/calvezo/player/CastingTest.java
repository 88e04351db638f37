package com.calvezo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.support.v7.app.MediaRouteButton;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.dlna.controller.service.AndroidUpnpServiceImplExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.app.AlertDialog;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    private static ListView chooser(AppHost host) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
    }

    @Test
    public void channelMovesToTheRendererAndBack() throws Exception {
        AndroidUpnpServiceImplExt service = Robolectric.setupService(AndroidUpnpServiceImplExt.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImplExt.class), service.onBind(null));
        AppHost host = new AppHost().start();
        host.tapChannel("daily-news");
        host.waitFor(() -> host.player().getPlaybackState() == PlaybackState.PLAYING);
        MediaRouteButton button = AppHost.find(host.mActivity.getWindow().getDecorView(), MediaRouteButton.class);
        button.performClick();
        host.waitFor(() -> chooser(host) != null && chooser(host).getCount() > 0);
        System.out.println("ROUTES " + chooser(host).getAdapter().getItem(0));
    }
}
