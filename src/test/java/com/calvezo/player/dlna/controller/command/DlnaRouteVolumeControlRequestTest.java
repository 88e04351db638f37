/*
 * Checks a DLNA renderer's volume handling. Two set requests and one get request go through the
 * UPnP control point to the RenderingControl service of the first device in the service registry.
 * Each outcome is added to mResults in the order its callback fires.
 */
package com.calvezo.player.dlna.controller.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.dlna.controller.service.UpnpServiceImplExt;
import com.calvezo.player.dlna.controller.service.configuration.AndroidUpnpServiceConfigurationExt;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaRouteVolumeControlRequestTest {
    /**
     * Filled by the callbacks below; the assertion compares the whole list, so both the order of
     * the outcomes and their count matter.
     */
    private final List<String> mResults = new ArrayList<>();

    private final MediaRouter.ControlRequestCallback mCallback = new MediaRouter.ControlRequestCallback() {
        @Override
        public void onResult(Bundle data) {
            // A successful set request also reads EXTRA_VOLUME_LEVEL here, and the expected
            // "volume 30" shows it supplies one; a missing key would read as 0.
            mResults.add("volume " + data.getInt(DlnaRouteGetVolumeControlRequest.EXTRA_VOLUME_LEVEL));
        }

        @Override
        public void onError(String error, Bundle data) {
            mResults.add(error);
        }
    };

    @Test
    public void rendererTakesAVolumeInRangeAndRefusesOneAbove() throws Exception {
        UpnpServiceImplExt upnp = new UpnpServiceImplExt(new AndroidUpnpServiceConfigurationExt());
        ControlPoint controlPoint = upnp.getControlPoint();
        Service renderingControl = upnp.getRegistry().getDevices().iterator().next()
                .findService(new UDAServiceType("RenderingControl"));

        new DlnaRouteSetVolumeControlRequest(controlPoint, renderingControl, mCallback, 30).execute();
        new DlnaRouteSetVolumeControlRequest(controlPoint, renderingControl, mCallback, 150).execute();
        new DlnaRouteGetVolumeControlRequest(controlPoint, renderingControl, mCallback).execute();
        // The test relies on the three requests having reported by the time this empty task
        // completes; get throws TimeoutException after five seconds.
        upnp.getConfiguration().getSyncProtocolExecutorService().submit(() -> { }).get(5, TimeUnit.SECONDS);
        upnp.shutdown();

        // 150 is above the range the renderer accepts, so that request fails, and the closing get
        // still reads 30, showing the refused value left the level unchanged.
        assertEquals(Arrays.asList("volume 30", "Failed to set renderer's volume!", "volume 30"), mResults);
    }
}
