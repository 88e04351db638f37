/*
 * Each test builds its own UPnP service and shuts it down in tearDown. The cast test takes the
 * first device in the service's registry as the renderer and drives RemotePlayerDlna through load,
 * pause and seek. Before each check it polls once and reads the state from a PlaybackStateSelector
 * that has its own EventBus. The other test pins the exact default DLNA protocol info string.
 */
package com.calvezo.player.dlna.controller.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackStateSelector;
import com.calvezo.player.dlna.controller.service.UpnpServiceImplExt;
import com.calvezo.player.dlna.controller.service.configuration.AndroidUpnpServiceConfigurationExt;
import com.calvezo.player.dlna.model.config.DlnaConfig;
import com.calvezo.player.dlna.model.device.DlnaDevice;
import com.calvezo.player.dlna.model.didl.VideoItemBuilder;
import com.calvezo.player.dlna.model.renderer.PendingResult;
import com.calvezo.player.dlna.model.renderer.RendererCommandCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * Casts an item with the app's DLNA player controller to the renderer the app's UPnP service finds
 * on the (stand-in) network, and reads the renderer's state back through the controller's poller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePlayerDlnaTest {
    private static final String STREAM_URL = "http://127.0.0.1:8765/stream/1.mp4";

    private final UpnpServiceImplExt mUpnp = new UpnpServiceImplExt(new AndroidUpnpServiceConfigurationExt());
    /**
     * The executor that runs the service's protocol actions. await and poll queue their own tasks
     * on it to order them with the commands.
     */
    private final ExecutorService mExecutor = mUpnp.getConfiguration().getSyncProtocolExecutorService();

    @After
    public void tearDown() {
        mUpnp.shutdown();
    }

    /**
     * Runs the command with the action executor held until the result's callback is attached.
     */
    private void await(Callable<PendingResult<Void>> command) throws Exception {
        // gate holds back the blocking task until the callback is attached. done opens on success
        // or failure, and failure keeps the throwable so that a failed command fails the test.
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        // This task blocks for up to 5 s, until gate opens, to hold the executor back.
        mExecutor.submit(() -> gate.await(5, TimeUnit.SECONDS));
        command.call().setResultCallback(new RendererCommandCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                done.countDown();
            }

            @Override
            public void onFailure(Throwable t) {
                failure[0] = t;
                done.countDown();
            }
        });
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNull(failure[0]);
    }

    /** Polls the renderer at once; the updater, once stopped, is not started again. */
    private void poll(RemotePlayerDlna player) throws Exception {
        player.startStateUpdater();
        // An empty task on the executor, waited on for up to 5 s, serves as a barrier after
        // startStateUpdater before the state is read.
        mExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void castItemPlaysPausesAndSeeksOnTheRenderer() throws Exception {
        // The constructor is reached by reflection, and the selector gets its own EventBus rather
        // than a shared one.
        Constructor<PlaybackStateSelector> constructor =
                PlaybackStateSelector.class.getDeclaredConstructor(EventBus.class);
        constructor.setAccessible(true);
        PlaybackStateSelector selector = constructor.newInstance(new EventBus());
        final RemotePlayerDlna player = new RemotePlayerDlna(mUpnp.getControlPoint(),
                new DlnaDevice(mUpnp.getRegistry().getDevices().iterator().next()), selector);

        await(() -> player.load(new VideoItemBuilder("1", STREAM_URL, 1024,
                DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO).setTitle("News").create()));
        poll(player);
        assertEquals(PlaybackState.PLAYING, selector.getState());

        await(player::pause);
        // 65500 ms comes back as 65000 below, so the half second is lost on the way to the
        // renderer and back.
        await(() -> player.seek(65500));
        poll(player);
        assertEquals(PlaybackState.PAUSED, selector.getState());
        assertEquals(65000, player.getPosition());
        // Stops the updater's polling before tearDown shuts the service down.
        player.stopStateUpdater();
    }

    @Test
    public void defaultProtocolInfoAllowsByteSeekOnlyWithStreamingFlags() {
        // The whole string is compared, so any change to the profile, operation or flags field
        // fails this test.
        assertEquals("http-get:*:video/mp4:DLNA.ORG_PN=MPEG4_P2_MP4_SP_AAC;DLNA.ORG_OP=01;DLNA.ORG_CI=0;"
                        + "DLNA.ORG_FLAGS=01700000000000000000000000000000",
                DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO.toString());
    }
}
