/*
 * A ThreadPoolExecutor whose workers check a shared paused flag before each task and block on a
 * condition until resume clears it. pause and resume change the flag under the same lock that
 * workers wait on, so a resume cannot slip in between a worker's check and its wait. Tasks that
 * are already running are not stopped.
 */
package com.calvezo.app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool whose workers wait before each task while paused; queued tasks stay queued until
 * resume.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    private final ReentrantLock mPauseLock = new ReentrantLock();
    private final Condition mUnpaused = mPauseLock.newCondition();
    /**
     * Guarded by mPauseLock; it is only read or written while that lock is held.
     */
    private boolean mIsPaused;

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                      TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Runs on the worker thread just before the task, so a paused pool holds each worker here with
     * its task already taken from the queue.
     */
    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        mPauseLock.lock();
        try {
            // A loop rather than an if, so a wake-up while the pool has been paused again goes
            // back to waiting.
            while (mIsPaused) {
                mUnpaused.await();
            }
        } catch (InterruptedException e) {
            // Shutdown interrupts a waiting worker; it keeps the interrupt and runs the task.
            thread.interrupt();
        } finally {
            mPauseLock.unlock();
        }
    }

    public void pause() {
        mPauseLock.lock();
        try {
            mIsPaused = true;
        } finally {
            mPauseLock.unlock();
        }
    }

    public void resume() {
        mPauseLock.lock();
        try {
            mIsPaused = false;
            // Wakes every blocked worker, not just one, since all of them are waiting on the same
            // flag.
            mUnpaused.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }
}
