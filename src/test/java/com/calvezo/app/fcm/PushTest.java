package com.calvezo.app.fcm;

import static org.junit.Assert.assertFalse;

import com.calvezo.app.HostLoop;
import com.calvezo.app.ShadowTypedNetworkInfo;
import com.calvezo.backend.BackendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTypedNetworkInfo.class)
@LazyApplication(LazyLoad.ON)
public class PushTest {

    @Test
    public void theTokenIsRegisteredWithTheBackendAfterStart() {
        ShadowLog.stream = System.out;
        HostLoop.start();
        HostLoop.waitFor(() -> BackendState.pushTokens() > 0);
    }
}
