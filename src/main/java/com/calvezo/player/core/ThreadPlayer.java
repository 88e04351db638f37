/*
 * Wraps another Player so that its state-changing calls (open, play, pause, seekTo, release) run
 * one at a time on a dedicated looper thread, while queries and a few setters go straight to the
 * wrapped player on the caller's thread. Tasks submitted before the looper is ready wait in a
 * queue and are flushed in order once the Handler exists. An exception escaping a task is posted
 * as a PlayerEvent.Error on the EventBus instead of ending the loop. open and release coordinate
 * through the base class semaphore, and release ends the thread, guarded by a main-looper
 * watchdog.
 */
package com.calvezo.player.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPlayer
        extends AbstractHandlerThreadSync
        implements Handler.Callback, Player {

    /**
     * Also passed to the superclass constructor as the thread name.
     */
    private static final String TAG = "PlayerWorkerThread";
    /**
     * Milliseconds, as given to postDelayed.
     */
    private static final int DEADLOCK_WAIT_TIMEOUT = 10_000;

    /**
     * Holds tasks submitted before mHandler exists; it is also the lock that makes the null check
     * on mHandler and the enqueue happen together.
     */
    private final Queue<Runnable> mRunnableQueue = new ConcurrentLinkedQueue<>();

    private final Player mPlayer;
    private final EventBus mEventBus;
    /**
     * Null until onLooperPrepared runs on the worker thread.
     */
    private Handler mHandler;

    /**
     * Cleared by release and quit; from then on submit drops tasks with a warning.
     */
    private boolean mEnabled = true;
    private final AtomicBoolean mStopped = new AtomicBoolean();

    public ThreadPlayer(final Player player, final EventBus eventBus) {
        super(TAG, 10);
        mPlayer = player;
        mEventBus = eventBus;

        // The thread starts here, so submit may be called before the looper is prepared; such
        // tasks are queued.
        start();
    }

    protected void submit(final Runnable task) {
        if (!mEnabled) {
            Log.w(TAG, "You cannot submit task when release command occurred!");
            return;
        }

        // Paired with the lock in onLooperPrepared: without it a task could be queued just after
        // the flush and never run.
        synchronized (mRunnableQueue) {
            if (null != mHandler) {
                sendMessage(task);
            } else {
                mRunnableQueue.add(task);
            }
        }
    }

    private void sendMessage(final Runnable runnable) {
        if (null != mHandler) {
            // The Runnable rides in obj with what 0; handleMessage only checks obj.
            mHandler.sendMessage(Message.obtain(mHandler, 0, runnable));
        }
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        // Creating the handler and draining the queue under one lock keeps early tasks in FIFO
        // order ahead of any later submit.
        synchronized (mRunnableQueue) {
            mHandler = new Handler(Looper.myLooper(), this);
            while (!mRunnableQueue.isEmpty()) {
                sendMessage(mRunnableQueue.poll());
            }
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Runs on the worker thread; catching here keeps one failing task from stopping the loop,
        // and returning true marks every message handled.
        if (null != msg.obj && msg.obj instanceof Runnable) {
            final Runnable task = (Runnable) msg.obj;
            try {
                task.run();
            } catch (final Exception exc) {
                sendErrorEvent(exc);
            }
        }

        return true;
    }

    private void sendErrorEvent(final Throwable throwable) {
        Log.e(TAG, "Internal player exception", throwable);

        if (throwable instanceof PlayerException) {
            mEventBus.post(new PlayerEvent.Error((PlayerException) throwable));
        } else {
            // Non-player exceptions are wrapped so subscribers always receive a PlayerException.
            mEventBus.post(new PlayerEvent.Error(new PlayerException(throwable)));
        }
    }

    @Override
    public void open(final DataSource dataSource) {
        // try to take the semaphore on the caller thread; otherwise the worker waits for it
        final boolean acquired = getSemaphore().tryAcquire();
        getSemaphore().interruptWaitingThreads();

        // If the caller got the permit the task skips acquiring; otherwise the worker blocks in
        // acquire, and an interrupt there quits the thread and drops this open. The finally frees
        // the permit whichever way mPlayer.open ends.
        submit(() -> {
            try {
                getSemaphore().interruptWaitingThreads();
                if (!acquired) {
                    getSemaphore().acquire();
                }
            } catch (final InterruptedException ignore) {
                quit();
                return;
            }

            try {
                mPlayer.open(dataSource);
            } finally {
                getSemaphore().release();
            }
        });
    }

    @Override
    public void play() {
        submit(mPlayer::play);
    }

    @Override
    public boolean canPlay() {
        return mPlayer.canPlay();
    }

    @Override
    public void pause() {
        submit(mPlayer::pause);
    }

    @Override
    public boolean canPause() {
        return mPlayer.canPause();
    }

    @Override
    public void release() {
        final boolean acquired = getSemaphore().tryAcquire();

        // The permit taken here is not freed in a finally; stopThread frees it.
        submit(() -> {
            if (!acquired) {
                getSemaphore().acquireUninterruptibly();
            }

            try {
                releaseInternal();
            } finally {
                stopThread();
            }
        });
        // Set after submit, so the release task itself is still queued while any later submission
        // is dropped.
        mEnabled = false;
    }

    @Override
    public void abandon() {
        // Not queued, so it runs on the caller's thread even while a worker task is blocked.
        mPlayer.abandon();
    }

    private void releaseInternal() {
        // If mPlayer.release blocks for more than DEADLOCK_WAIT_TIMEOUT ms (10 s), the watchdog
        // stops the thread. The handler uses the main looper so it can run while this thread is
        // blocked.
        final Handler releaseWatchdogHandler = new Handler(Looper.getMainLooper());
        releaseWatchdogHandler.postDelayed(this::stopThread, DEADLOCK_WAIT_TIMEOUT);

        mPlayer.release();
        // Only reached if release returns, which cancels the pending watchdog.
        releaseWatchdogHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Order matters. The permit is freed first so other waiters can move on. Then the loop is quit
     * and any blocking wait is interrupted. The watchdog and the release task may both get here;
     * only the first call frees the shared permit.
     */
    final void stopThread() {
        if (!mStopped.compareAndSet(false, true)) {
            return;
        }
        getSemaphore().release();
        quit();
        interrupt();
    }

    @Override
    public boolean quit() {
        // Pending messages are removed, so tasks still queued never run; mHandler is used without
        // a null check, so the looper must already be prepared.
        mEnabled = false;
        mHandler.removeCallbacksAndMessages(null);
        return super.quit();
    }

    @Override
    public void seekTo(final int position) {
        submit(() -> mPlayer.seekTo(position));
    }

    @Override
    public int getPosition() {
        // Queries like this read the wrapped player directly, so they may not yet reflect tasks
        // still waiting in the queue.
        return mPlayer.getPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        return mPlayer.getBufferedPercent();
    }

    @Override
    public PlaybackState getPlaybackState() {
        return mPlayer.getPlaybackState();
    }

    @Override
    public void setPlaybackTimeline(final PlaybackTimeline timeline) {
        // Applied immediately, not through the task queue.
        mPlayer.setPlaybackTimeline(timeline);
    }

    @Override
    public PlaybackTimeline getPlaybackTimeline() {
        return mPlayer.getPlaybackTimeline();
    }

    @Override
    public View getView() {
        return mPlayer.getView();
    }

    public Class<? extends Player> getPlayerClass() {
        return mPlayer.getClass();
    }
}
