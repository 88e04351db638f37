package com.calvezo.player.dlna.controller.renderer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for scheduling task which is executed over regular interval. Be sure to call
 * {@link #stop()} method to disable scheduled task and allow current one to complete.<br>
 * Once {@link #stop()} method has been called an instance may not be used anymore!
 *
 */
public abstract class RemotePlayerStateUpdater extends Timer {
    public static final long DEFAULT_UPDATE_INTERVAL = 1000;

    private long mUpdateInterval = DEFAULT_UPDATE_INTERVAL;
    private Runnable mUpdateRunnable;
    private volatile boolean mDoUpdate;

    /**
     * Constructs a timer which will be placed in queue after {@link #start()} after every
     * updateIntervalMillis, default is 1000 milliseconds.<br>
     * updateIntervalMillis may not be a negative value.<br>
     * updateRunnable may not be null.<br>
     *
     * @param updateRunnable Runnable which is executed with specific interval
     * @param updateIntervalMillis Update interval in milliseconds
     */
    public RemotePlayerStateUpdater(Runnable updateRunnable, long updateIntervalMillis) {
        // Non-daemon timer thread.
        super(false);
        // Zero is allowed and gives back-to-back runs.
        if (updateIntervalMillis < 0) {
            throw new IllegalArgumentException("Specified update interval may not be a negative value!");
        } else {
            mUpdateInterval = updateIntervalMillis;
        }

        if (updateRunnable == null) {
            throw new IllegalArgumentException("Update runnable may not be null!");
        } else {
            mUpdateRunnable = updateRunnable;
        }
    }

    /**
     * Default implementation of
     * {@link RemotePlayerStateUpdater#RemotePlayerStateUpdater(Runnable, long)} with
     * {@link #DEFAULT_UPDATE_INTERVAL} time interval.
     *
     * @param updateRunnable Runnable which is executed with specific interval
     */
    public RemotePlayerStateUpdater(Runnable updateRunnable) {
        this(updateRunnable, DEFAULT_UPDATE_INTERVAL);
    }

    /**
     * Starts updater.<br>
     * It may be used one-time only. In order to start use repeatedly a new instance has to be created!
     */
    public void start() {
        mDoUpdate = true;
        // First run is immediate; later runs are chained by each task rather than using a
        // fixed-rate schedule.
        schedule(getTask(), 0);
    }

    /**
     * Stops current scheduled task which was previously started by {@link #start()} method to be
     * executed.<br>
     * This method does not interrupt running task until it's terminated. It just schedules the task
     * to be stopped before next execution.
     */
    public void stop() {
        // Only clears the flag; the next run cancels the timer, which ends its thread, so a
        // stopped instance cannot be restarted.
        mDoUpdate = false;
    }

    private boolean doUpdate() {
        return mDoUpdate && isReady();
    }

    /**
     * Makes sure if the code itself and environment is ready to execute running. Implementing
     * classes can handle any partial states in this method. Updater won't execute any task until
     * this method returns true.
     *
     * @return true in order to schedule the task, false if otherwise
     */
    protected abstract boolean isReady();

    private TimerTask getTask() {
        return new TimerTask() {
            public void run() {
                // While not ready the runnable is skipped but the chain goes on, so a later
                // readiness is picked up; once stopped, the timer is cancelled from its own thread.
                if (doUpdate()) {
                    mUpdateRunnable.run();
                }
                if (mDoUpdate) {
                    schedule(getTask(), mUpdateInterval);//recursion, run same task with given interval value
                } else {
                    RemotePlayerStateUpdater.this.cancel();
                }
            }
        };
    }
}
