package com.calvezo.player.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvezo.player.dlna.controller.service.UpnpServiceImplExt;
import com.calvezo.player.dlna.controller.service.configuration.AndroidUpnpServiceConfigurationExt;
import com.calvezo.player.dlna.model.config.DlnaConfig;
import com.calvezo.player.dlna.model.didl.DIDLParserExt;
import com.calvezo.player.dlna.model.didl.ResExt;
import com.calvezo.player.dlna.model.didl.VideoItemBuilder;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.item.Item;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Casts an item the way RemotePlayerDlna.load does (its DIDL metadata, SetAVTransportURI, then
 * Play) through the app's UPnP service to the renderer found on the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaRendererTest {
    private static final String STREAM_URL = "http://127.0.0.1:8765/stream/1.mp4";

    private final List<String> mFailures = new ArrayList<>();

    private void run(UpnpServiceImplExt upnp, ActionCallback callback) throws Exception {
        upnp.getControlPoint().execute(callback).get(5, TimeUnit.SECONDS);
    }


    @Test
    public void castItemPlaysOnTheRenderer() throws Exception {
        final List<Device> found = new ArrayList<>();
        UpnpServiceImplExt upnp = new UpnpServiceImplExt(new AndroidUpnpServiceConfigurationExt(),
                new DefaultRegistryListener() {
                    @Override
                    public void deviceAdded(Registry registry, Device device) {
                        found.add(device);
                    }
                });
        Service avTransport = found.get(0).findService(new UDAServiceType("AVTransport"));
        Item item = new VideoItemBuilder("1", STREAM_URL, 1024, DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO)
                .setTitle("News").setUriType(ResExt.UriType.PUBLIC).create();
        String metadata = new DIDLParserExt().generate(new DIDLContent().addItem(item));
        final TransportInfo[] transport = new TransportInfo[1];
        final PositionInfo[] position = new PositionInfo[1];

        run(upnp, new SetAVTransportURI(avTransport, item.getFirstResource().getValue(), metadata) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                mFailures.add(defaultMsg);
            }
        });
        run(upnp, new Play(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                mFailures.add(defaultMsg);
            }
        });
        run(upnp, new GetTransportInfo(avTransport) {
            @Override
            public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                transport[0] = transportInfo;
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                mFailures.add(defaultMsg);
            }
        });
        run(upnp, new GetPositionInfo(avTransport) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                position[0] = positionInfo;
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                mFailures.add(defaultMsg);
            }
        });
        upnp.shutdown();

        assertEquals(new ArrayList<String>(), mFailures);
        assertEquals(TransportState.PLAYING, transport[0].getCurrentTransportState());
        assertEquals(STREAM_URL, position[0].getTrackURI());
        assertTrue(metadata, metadata.contains("sec:URIType=\"public\""));
        assertTrue(metadata, metadata.contains("xmlns:sec=\"http://www.sec.co.kr/\""));
    }

    @Test
    public void defaultProtocolInfoAllowsByteSeekOnlyWithStreamingFlags() {
        assertEquals("http-get:*:video/mp4:DLNA.ORG_PN=MPEG4_P2_MP4_SP_AAC;DLNA.ORG_OP=01;DLNA.ORG_CI=0;"
                        + "DLNA.ORG_FLAGS=01700000000000000000000000000000",
                DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO.toString());
    }
}
