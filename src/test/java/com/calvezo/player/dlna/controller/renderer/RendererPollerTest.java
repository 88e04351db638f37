package com.calvezo.player.dlna.controller.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackStateSelector;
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
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.item.Item;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * Casts an item to the renderer found on the network as RemotePlayerDlna does (its DIDL metadata,
 * SetAVTransportURI, Play, Pause, Seek) through the app's UPnP service, and reads the renderer's
 * state back with the app's poller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RendererPollerTest {
    private static final String STREAM_URL = "http://127.0.0.1:8765/stream/1.mp4";

    private final List<String> mFailures = new ArrayList<>();
    private UpnpServiceImplExt mUpnp;

    private void run(ActionCallback callback) throws Exception {
        mUpnp.getControlPoint().execute(callback).get(5, TimeUnit.SECONDS);
    }

    private void poll(RendererPoller poller, RendererInfoProcessor processor) throws Exception {
        poller.poll(processor);
        // Callbacks run one after another on the configuration's executor.
        mUpnp.getConfiguration().getSyncProtocolExecutorService().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    private void failed(String message) {
        mFailures.add(message);
    }

    @Test
    public void castItemPlaysPausesAndSeeksOnTheRenderer() throws Exception {
        final List<Device> found = new ArrayList<>();
        mUpnp = new UpnpServiceImplExt(new AndroidUpnpServiceConfigurationExt(), new DefaultRegistryListener() {
            @Override
            public void deviceAdded(Registry registry, Device device) {
                found.add(device);
            }
        });
        Service avTransport = found.get(0).findService(new UDAServiceType("AVTransport"));
        Constructor<PlaybackStateSelector> constructor = PlaybackStateSelector.class.getDeclaredConstructor(EventBus.class);
        constructor.setAccessible(true);
        PlaybackStateSelector selector = constructor.newInstance(new EventBus());
        RendererInfoProcessor processor = new RendererInfoProcessor(selector);
        RendererPoller poller = new RendererPoller(mUpnp.getControlPoint(), avTransport);
        Item item = new VideoItemBuilder("1", STREAM_URL, 1024, DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO)
                .setTitle("News").setUriType(ResExt.UriType.PUBLIC).create();
        String metadata = new DIDLParserExt().generate(new DIDLContent().addItem(item));

        run(new SetAVTransportURI(avTransport, item.getFirstResource().getValue(), metadata) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                failed(defaultMsg);
            }
        });
        run(new Play(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                failed(defaultMsg);
            }
        });
        poll(poller, processor);
        assertEquals(PlaybackState.PLAYING, selector.getState());

        run(new Pause(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                failed(defaultMsg);
            }
        });
        run(new Seek(avTransport, "00:01:05") {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                failed(defaultMsg);
            }
        });
        poll(poller, processor);
        mUpnp.shutdown();

        assertEquals(new ArrayList<String>(), mFailures);
        assertEquals(PlaybackState.PAUSED, selector.getState());
        assertEquals(65000, processor.getPosition());
        assertTrue(metadata, metadata.contains("sec:URIType=\"public\""));
    }

    @Test
    public void defaultProtocolInfoAllowsByteSeekOnlyWithStreamingFlags() {
        assertEquals("http-get:*:video/mp4:DLNA.ORG_PN=MPEG4_P2_MP4_SP_AAC;DLNA.ORG_OP=01;DLNA.ORG_CI=0;"
                        + "DLNA.ORG_FLAGS=01700000000000000000000000000000",
                DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO.toString());
    }
}
