// Stands in for QueuedCallback of Braintree's Android SDK v2 (the "braintree" drop-in artifact),
// which the served core AAR does not hold: a callback that waits in a queue until it may run.
package com.braintreepayments.api.interfaces;

public interface QueuedCallback {
    boolean shouldRun();

    void run();
}
