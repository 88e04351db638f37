package com.calvezo.mediainfo.api;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Results are always delivered on the thread that called fetch(), through a Handler bound to that
 * thread's Looper; fetch() therefore requires a thread with a Looper, such as the main thread.
 */
class ListenableDataFetcher<T> {

    /**
     * One executor shared by every fetcher, so all requests run one at a time, in submission
     * order, on a single background thread.
     */
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private final Callable<T> mCallable;
    private final Callback<T> mCallback;

    /**
     * Create the fetcher which will execute the given callable asynchronously and inform about the
     * result on the given callback
     * @param callable code to execute
     * @param callback object which will be informed about the result
     */
    public ListenableDataFetcher(Callable<T> callable, Callback<T> callback) {
        mCallable = callable;
        mCallback = callback;
    }

    /**
     * Starts to fetch data using callable
     */
    public void fetch() {
        final Handler handler = new Handler();

        // done() runs on the worker thread once the task finishes, fails or is cancelled; posting
        // moves the callback back to the caller's thread.
        mExecutorService.execute(new FutureTask<T>(mCallable) {
            @Override
            protected void done() {
                try {
                    handler.post(onResultRunnable(get()));
                } catch (Exception e) {
                    // Any failure, including an exception thrown by the callable, reaches the
                    // callback as null, so a null result cannot tell "no data" apart from "error".
                    handler.post(onResultRunnable(null));
                }
            }
        });
    }

    private Runnable onResultRunnable(final T result) {
        return new Runnable() {
            @Override
            public void run() {
                mCallback.onResult(result);
            }
        };
    }

}
