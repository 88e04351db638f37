/*
 * Base for handler threads that all share one fair, single-permit QueueSemaphore, held in a static
 * field and created lazily on first request.
 */
package com.calvezo.player.core;

import android.os.HandlerThread;

/**
 * Common base class for handler threads with synchronization mechanism.
 */
abstract class AbstractHandlerThreadSync extends HandlerThread {
    private static volatile  QueueSemaphore  sSemaphore;

    AbstractHandlerThreadSync(String name, int priority) {
        super(name, priority);
    }

    QueueSemaphore getSemaphore() {
        if (sSemaphore == null) {
            synchronized (AbstractHandlerThreadSync.class) {
                // The second null check stops two threads that both saw null from each creating a
                // separate semaphore.
                if (sSemaphore == null) {
                    sSemaphore = new QueueSemaphore();
                }
            }
        }
        return sSemaphore;
    }

}
