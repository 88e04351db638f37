/*
 * Checks how the premium stream-stop call behaves when the backend cannot be reached and when no
 * user is set. Each test runs the call through stop(), which keeps whichever of the result or the
 * error arrives first. The test then compares the backend's list of received stops with its length
 * taken just before the call. The offline test logs in, fails a stop while offline, brings the
 * network back and runs the started VodPremiumDrmStopService until the backend has the stop.
 * tearDown brings the backend back online and ends the host loop, so the next test starts clean.
 */
package com.calvezo.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvezo.app.HostLoop;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.backend.BackendState;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamStopTest {

    @After
    public void tearDown() {
        BackendState.setOffline(false);
        HostLoop.end();
    }

    /** What the stop call ended in: its result, or its error. */
    private static Object stop(String streamId) {
        List<Object> outcome = new ArrayList<>();
        // Success and error both go into the same list, so its first entry is what the call ended
        // in. The arguments 7, 42 and true are passed as given, and the first test later reads the
        // 42 back as ResumeTimeInSeconds.
        UserPremiumManager.getInstance().streamStop(streamId, 7, 42, true).subscribe(outcome::add, outcome::add);
        // The wait only checks that the list is not empty, so a null result also ends it; the
        // second test relies on this.
        HostLoop.waitFor(() -> !outcome.isEmpty());
        return outcome.get(0);
    }

    @Test
    public void aStreamStopThatFailedOfflineIsSentOnceTheNetworkReturns() throws Exception {
        HostLoop.start();
        // Registering runs on its own thread while HostLoop.waitFor keeps the main loop turning,
        // and the nanoTime suffix gives each run a new login.
        Thread login = new Thread(() -> API.getInstance().setUser(API.getInstance().register(
                "viewer" + System.nanoTime() + "@example.com", "secret")));
        login.start();
        HostLoop.waitFor(() -> !login.isAlive() && API.getInstance().isLoggedIn());

        BackendState.setOffline(true);
        HostLoop.setWifi(false);
        // The list length before the call is the baseline, and it is also the index where the
        // first stop received afterwards is expected.
        int sent = BackendState.streamStops().size();
        assertTrue(stop("stream-9") instanceof Throwable);
        assertEquals(sent, BackendState.streamStops().size());

        BackendState.setOffline(false);
        HostLoop.setWifi(true);
        // the system's part: Play services start the task's service once the network is back
        HostLoop.waitFor(() -> {
            // The service is run again on every round of the wait, because it may be started only
            // after the network flags change; the wait ends once the backend counts more stops
            // than before.
            HostLoop.runStartedServices(VodPremiumDrmStopService.class);
            return BackendState.streamStops().size() > sent;
        });
        JsonObject stop = BackendState.streamStops().get(sent);
        assertEquals("stream-9", stop.get("StreamID").getAsString());
        assertEquals(42, stop.get("ResumeTimeInSeconds").getAsLong());
    }

    @Test
    public void withoutAUserNothingIsSentAndTheResultIsEmpty() {
        HostLoop.backend();
        HostLoop.app();
        HostLoop.setWifi(true);
        API.getInstance().setUser(null);
        int sent = BackendState.streamStops().size();
        assertEquals(null, stop("stream-9"));
        assertEquals(sent, BackendState.streamStops().size());
    }
}
