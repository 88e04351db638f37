/*
 * Fair single-permit semaphore, so waiters acquire in arrival order, plus a helper that interrupts
 * every thread currently queued on it so that interruptible waits end.
 */
package com.calvezo.player.core;

import java.util.Collection;
import java.util.concurrent.Semaphore;

public class QueueSemaphore extends Semaphore {

    public QueueSemaphore() {
        super(1, true);
    }

    public void interruptWaitingThreads() {
        Collection<Thread> queuedThreads = getQueuedThreads();
        if (!queuedThreads.isEmpty()) {
            for (Thread thread: queuedThreads) {
                thread.interrupt();
            }
        }
    }
}
