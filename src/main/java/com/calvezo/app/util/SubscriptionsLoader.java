/*
 * Adds subscriptions to the cart or removes them through the API on a background pool, and can
 * report the outcome on the UI thread. Each call wraps the subscription and an action code in a
 * Task and runs it as a TaskLoader. When both a context and a callback were given, the loader
 * posts onComplete with the result. Tasks run in parallel across the shared pool, so completions
 * can arrive in a different order than the calls.
 */
package com.calvezo.app.util;

import android.app.Activity;
import android.content.Context;

import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Subscription;
import com.calvezo.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All instances share one pool of 5 threads, and the pool is never shut down.
 */
public class SubscriptionsLoader {

    private static final ExecutorService sSharedExecutorService = Executors.newFixedThreadPool(5);

    private API mAPI;
    private ExecutorService mExecutorService;
    private SubscriptionCartAction mAction;
    /**
     * Must be an Activity whenever a callback is given, because completion casts it in order to
     * post to the UI thread.
     */
    private Context mContext;

    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;

    /**
     * Without a context and callback, results are computed but never reported.
     */
    public SubscriptionsLoader() {
        init();
    }

    public SubscriptionsLoader(Context context, SubscriptionCartAction action) {
        mContext = context;
        mAction = action;
        init();
    }

    private void init() {
        mExecutorService = sSharedExecutorService;
        mAPI = API.getInstance();
    }

    public void add(Subscription subscription) {
        if (subscription != null) {
            Task task = new Task(subscription, ACTION_ADD);
            initTaks(task);
        }
    }

    public void remove(Subscription subscription) {
        if (subscription != null) {
            Task task = new Task(subscription, ACTION_REMOVE);
            initTaks(task);
        }
    }

    private void initTaks(Task task) {
        // Returns at once; the work and any callback happen later on a pool thread.
        mExecutorService.submit(new TaskLoader(task));
    }

    private class TaskLoader implements Runnable {
        private Task mTask;

        TaskLoader(Task task) {
            mTask = task;
        }

        public void run() {
            try {
                Subscription subscription = mTask.getSubscription();
                if (subscription == null) return;

                // Initializes the API on this pool thread if it is not ready yet, before any cart
                // call.
                if (!API.isAvailable()) {
                    mAPI.init();
                }

                // Add
                if ( mTask.getTask() == SubscriptionsLoader.ACTION_ADD) {
                    boolean result = mAPI.addToCart( subscription );
                    mTask.setResult(result);
                }

                // Remove
                if ( mTask.getTask() == SubscriptionsLoader.ACTION_REMOVE) {
                    boolean result = mAPI.removeFromCart( subscription );
                    mTask.setResult(result);
                }

            }catch (Exception e){
                Log.d( "SubscriptionsLoader: TaskLoad - " + e.getMessage() );
            }
            
            if ( mContext != null ) {
                if (mAction != null) {
                    complete();
                }
            }
        }
        
        private void complete() {
            if ( mContext != null ) {
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( mAction != null ) {
                            mAction.onComplete(mTask.getResult(), mTask.getTask(), mTask.getSubscription());
                        }
                    }
                });
            }
        }
    }

    private class Task {
        private Subscription mSubscription;
        private int mTask;
        /**
         * Stays false unless the API call returned normally, so a failure and a call that returned
         * false look the same to the callback.
         */
        private boolean mResult = false;

        public Task(Subscription subscription, int task) {
            mSubscription = subscription;
            mTask = task;
        }

        public Subscription getSubscription() {
            return mSubscription;
        }

        public int getTask() {
            return mTask;
        }

        public boolean getResult(){
            return mResult;
        }

        public void setResult(boolean result){
            mResult = result;
        }

    }

    /**
     * The action is ACTION_ADD or ACTION_REMOVE; this is called on the activity's UI thread.
     */
    public interface SubscriptionCartAction {
        void onComplete (boolean result, int action, Subscription subscription);
    }

}
