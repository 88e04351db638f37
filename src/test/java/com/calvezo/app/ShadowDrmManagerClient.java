/*
 * Replaces the DRM client under Robolectric with one whose methods all do nothing, so code that
 * builds a client, lists its engines, sets listeners and releases it runs without the native
 * framework.
 */
package com.calvezo.app;

import android.content.Context;
import android.drm.DrmManagerClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's DRM framework: Robolectric has no DRM service, and the client's native calls
 * answer nothing. This one is a device with no DRM engine (robolectric.properties installs it).
 */
@Implements(DrmManagerClient.class)
public class ShadowDrmManagerClient {

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected String[] getAvailableDrmEngines() {
        // Empty rather than null, so a caller looping over the engines finds none.
        return new String[0];
    }

    @Implementation
    protected void release() {
    }

    /** No engine, so no DRM event or error ever comes to a listener. */
    @Implementation
    protected void setOnEventListener(DrmManagerClient.OnEventListener listener) {
    }

    @Implementation
    protected void setOnErrorListener(DrmManagerClient.OnErrorListener listener) {
    }
}
