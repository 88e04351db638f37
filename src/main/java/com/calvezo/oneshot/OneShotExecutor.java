/*
 * Runs a Callable at most once per key until it succeeds, and remembers each success as a boolean
 * both in SharedPreferences and in an in-memory map. Every execute overload passes its arguments
 * on to the four-argument form. That form checks the stored flag through hasShot and returns true
 * at once if the flag is set. Otherwise it runs the task on the calling thread, or, when a
 * callback is given, on a new single-thread executor. Only a successful run calls setHasShot, so a
 * failed task is tried again on the next call; a null file name means DEFAULT_PREFS_FILE_NAME.
 */
package com.calvezo.oneshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OneShotExecutor {
    public static final String DEFAULT_PREFS_FILE_NAME = "OneShotExecutor";

    private static final String TAG = OneShotExecutor.class.getName();

    private final Context mContext;

    /**
     * Cache keyed by the file name joined to the key, e.g. the default file and key "intro" give
     * "OneShotExecutorintro". Only the synchronized methods touch it, because success callbacks
     * write to it from a worker thread.
     */
    private final HashMap<String, Boolean> mHasShotCache;

    public OneShotExecutor(Context context) {
        Preconditions.checkNotNull(context, "Specified context may not be null!");
        this.mContext = context;
        mHasShotCache = Maps.newHashMap();
    }

    public <T> boolean execute(final Callable<T> callable, final String key) {
        return execute(callable, (String) null, key);
    }

    public <T> boolean execute(final Callable<T> callable, final String fileName, final String key) {
        return execute(callable, (FutureCallback<T>) null, fileName, key);
    }

    public <T> boolean execute(final Callable<T> callable, final FutureCallback<T> callback, final String key) {
        return execute(callable, callback, null, key);
    }

    /**
     * Returns true only when the action was already marked as shot. False means the action was run
     * or started now, whatever its outcome, and on the callback path it has not finished yet when
     * this returns.
     */
    public <T> boolean execute(final Callable<T> callable, final FutureCallback<T> callback, final String fileName,
                               final String key) {
        Preconditions.checkNotNull(callable, "Specified callable may not be null!");
        Preconditions.checkNotNull(key, "Specidied key may not be null!");
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Specified key may not be empty!");
        }

        if (hasShot(fileName, key)) {
            return true;
        }

        // Without a callback the task runs on the calling thread. An exception is logged and
        // swallowed, so the flag stays unset and a later call runs the task again.
        if (callback == null) {
            try {
                callable.call();
                setHasShot(fileName, key, true);
            } catch (final Exception e) {
                Log.i(TAG, "Failed to execute one shot action, one won't be marked as shot.");
                e.printStackTrace();
            }
        } else {
            final ListenableFutureTask<T> futureTask = ListenableFutureTask.create(callable);
            final FutureCallback<T> futureCallback = new FutureCallback<T>() {
                @Override
                public void onSuccess(T result) {
                    setHasShot(fileName, key, true);
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i(TAG, "Failed to execute one shot action, one won't be marked as shot.");
                    callback.onFailure(t);
                }
            };

            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            // The listener is added before the task starts, and both go to the same single thread.
            // The wrapped callback therefore runs there after the task and marks the key before
            // the caller's onSuccess sees the result.
            Futures.addCallback(futureTask, futureCallback, executorService);
            executorService.execute(futureTask);
        }

        return false;
    }

    /**
     * apply() writes the preference in the background, so the cache is updated at once to keep
     * hasShot from reading a stale value in the meantime.
     */
    public synchronized void setHasShot(String fileName, final String key, final boolean hasShot) {
        if (fileName == null) {
            fileName = DEFAULT_PREFS_FILE_NAME;
        }
        final SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, hasShot).apply();
        mHasShotCache.put(fileName + key, hasShot);
    }

    public synchronized boolean hasShot(String fileName, final String key) {
        if (fileName == null) {
            fileName = DEFAULT_PREFS_FILE_NAME;
        }

        final String cacheKey = fileName + key;
        final Boolean hasShotCache = mHasShotCache.get(cacheKey);
        final boolean hasShot;
        // A cached value wins over preferences. On a miss the file is read once, defaulting to
        // false, and that result is cached too.
        if (hasShotCache != null) {
            hasShot = hasShotCache;
        } else {
            final SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            hasShot = preferences.getBoolean(key, false);
            mHasShotCache.put(cacheKey, hasShot);
        }

        return hasShot;
    }
}
