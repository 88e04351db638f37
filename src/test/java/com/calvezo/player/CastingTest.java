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
import com.calvezo.player.dlna.DlnaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    private static ListView chooser(AppHost host) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
    }

    /** The position of the named route in the shown route chooser, or -1. */
    private static int route(AppHost host, String name) {
        ListView list = chooser(host);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void channelMovesToTheRendererChosenInTheRouteChooser() throws Exception {
        AndroidUpnpServiceImplExt service = Robolectric.setupService(AndroidUpnpServiceImplExt.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImplExt.class), service.onBind(null));
        AppHost host = new AppHost().start();
        host.tapChannel("daily-news");
        host.waitFor(() -> host.player().getDataSource() != null);
        MediaRouteButton button = AppHost.find(host.mActivity.getWindow().getDecorView(), MediaRouteButton.class);
        button.performClick();
        host.waitFor(() -> route(host, "Living Room TV") >= 0);
        chooser(host).performItemClick(null, route(host, "Living Room TV"), 0);
        host.waitFor(() -> host.player().getPlayerClass() == DlnaPlayer.class
                && host.player().getPlaybackState().isPrepared());
        host.stop();
    }
}
