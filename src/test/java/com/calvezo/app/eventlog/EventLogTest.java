/*
 * Checks that a stream which never becomes ready is reported to the backend as a stream-timeout
 * event, with that stream's URL among its params. The test shortens the load timeout and taps the
 * channel, then polls until the backend has an event.
 */
package com.calvezo.app.eventlog;

import static org.junit.Assert.assertEquals;

import com.calvezo.app.HostLoop;
import com.calvezo.backend.BackendServer;
import com.calvezo.backend.BackendState;
import com.calvezo.player.AppHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    /**
     * One host per test, started in the test and stopped in tearDown even when the test fails.
     */
    private final AppHost mHost = new AppHost();

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void aStreamThatTimesOutIsLoggedToTheBackend() throws Exception {
        BackendState.setStreamLoadTimeoutWifi(300);
        String stream = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/streams/comedy-club-low.m3u8";
        // the stream never gets ready
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600_000, -1));
        mHost.start();
        mHost.tapChannel("comedy-club");

        // the system's part: it runs the event log service the app starts
        mHost.waitFor(() -> {
            // Started services are run again on every poll, since the log service may be started
            // only after the timeout fires.
            HostLoop.runStartedServices(EventLogService.class);
            return !BackendState.events().isEmpty();
        });
        JsonObject event = BackendState.events().get(0);
        assertEquals("stream-timeout", event.get("path").getAsString());
        assertEquals(stream, event.getAsJsonObject("params").get("stream_url").getAsString());
    }
}
