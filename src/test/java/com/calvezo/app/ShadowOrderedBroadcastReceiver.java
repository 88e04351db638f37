/*
 * Runs before Robolectric's usual delivery to a receiver. A pending result whose future is already
 * done is cleared first, so that delivery starts with no pending result.
 */
package com.calvezo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * The system hands a receiver one ordered broadcast at a time; Robolectric gives it the result of
 * every queued one at once, so the first delivery finishes the last one's result. This one skips
 * finishing a result already finished (robolectric.properties installs it).
 */
@Implements(BroadcastReceiver.class)
public class ShadowOrderedBroadcastReceiver extends ShadowBroadcastReceiver {

    /**
     * The receiver this shadow belongs to, injected by Robolectric.
     */
    @RealObject
    private BroadcastReceiver mReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        BroadcastReceiver.PendingResult result = mReceiver.getPendingResult();
        // A done future marks a result that an earlier delivery already finished. Setting null
        // leaves nothing stale for the parent's handling of this broadcast.
        if (result != null && Shadow.<ShadowBroadcastPendingResult>extract(result).getFuture().isDone()) {
            mReceiver.setPendingResult(null);
        }
        super.onReceive(context, intent, abort);
    }
}
