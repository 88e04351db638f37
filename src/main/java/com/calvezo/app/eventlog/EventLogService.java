/*
 * Background service that uploads events through Retrofit and retries failed uploads.
 * onStartCommand records each start id in a synchronized set and posts the event on a pausable
 * pool of five threads. The Retrofit callback removes the id on success or on a final failure, or
 * else schedules a repost 30 seconds later on a single-thread scheduler, and the service stops
 * itself once the set is empty. A connectivity receiver pauses the pool while offline and resumes
 * it on reconnect. With no upload URI configured the service stops at creation and ignores starts.
 */
package com.calvezo.app.eventlog;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calvezo.app.api.API;
import com.calvezo.app.util.LocationSupplier;
import com.calvezo.app.util.PausableThreadPoolExecutor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.MainThreadExecutor;
import retrofit.client.Response;

public class EventLogService extends Service {
    public static final String ARG_EVENT = "ARG_EVENT";
    public static final int DELAY_IN_SECONDS = 30;
    /**
     * A model is retried while its counter is below this, so one event is sent at most 11 times:
     * the first attempt plus ten retries.
     */
    private static final long RETRY_COUNTER_LIMIT = 10;
    /**
     * Once 1000 start ids are tracked, further events are dropped rather than queued.
     */
    private static final long EVENTS_AMOUNT_LIMIT = 1000;
    private static final int MAX_THREADS_COUNT = 5;

    private PausableThreadPoolExecutor mHttpExecutor;
    private ScheduledExecutorService mScheduledExecutorService;
    private ConnectivityManager mConnectivityManager;
    private EventLogApi mEventLogApi;
    private Set<Integer> mActiveTasks;
    private ConnectionChangeReceiver mConnectivityReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        final EventLogConfig eventLogConfig = API.getInstance().getEventLogConfig();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Down this path every field but the connectivity manager stays null, which is why
        // onStartCommand checks mActiveTasks and onDestroy checks the receiver and scheduler.
        if (eventLogConfig == null || TextUtils.isEmpty(eventLogConfig.getUri())) {
            super.onCreate();
            stopSelf();
        } else {
            mActiveTasks = Collections.synchronizedSet(new HashSet<Integer>());
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // Five core and five maximum threads; because core threads may time out, idle threads
            // end after 60 ms, so an empty queue leaves the pool with no threads.
            mHttpExecutor = new PausableThreadPoolExecutor(MAX_THREADS_COUNT, MAX_THREADS_COUNT, 60L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            mHttpExecutor.allowCoreThreadTimeOut(true);

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(eventLogConfig.getUri())
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setExecutors(mHttpExecutor, new MainThreadExecutor())
                    .setRequestInterceptor(request -> {
                        if(LocationSupplier.getInstance().hasValidLocation()) {
                            Location location = LocationSupplier.getInstance().getLocation();
                            // Sent as "latitude;longitude", for example 48.1 and 11.5 give
                            // "48.1;11.5".
                            request.addHeader("Geo-Position", location.getLatitude() + ";" + location.getLongitude());
                        }
                    })
                    .build();
            mEventLogApi = restAdapter.create(EventLogApi.class);

            mConnectivityReceiver = new ConnectionChangeReceiver();
            registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            super.onCreate();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each startService call arrives with its own start id, which then serves as the key of
        // this event's task until the callback removes it.
        if (mActiveTasks != null && getTotalTasks() < EVENTS_AMOUNT_LIMIT && intent.getExtras().containsKey(ARG_EVENT)) {
            EventLogModel model = intent.getParcelableExtra(ARG_EVENT);
            mActiveTasks.add(startId);
            postEventLog(new EventLogModelWrapper(model, startId));
        }

        // The system does not recreate the service after killing it, and tasks held in memory are
        // not redelivered.
        return Service.START_NOT_STICKY;
    }

    private int getTotalTasks() {
        return mActiveTasks.size();
    }

    @Override
    public void onDestroy() {
        if (mConnectivityReceiver != null) {
            unregisterReceiver(mConnectivityReceiver);
        }
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }
        super.onDestroy();
    }

    private void postEventLog(@NonNull EventLogModelWrapper modelWrapper) {
        if (mEventLogApi != null) {
            EventLogModel model = modelWrapper.getEventLogModel();
            mEventLogApi.postEventLog(model.getEventPath(), model.getEventParams(), new OnEventLogPostResponse(modelWrapper));
        }
    }

    private void stopIfEmpty() {
        if (getTotalTasks() == 0) {
            // Called after every removal, so the last task to finish ends the service.
            stopSelf();
        }
    }

    private boolean isConnected() {
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Runs on the scheduler thread and only re-enqueues the post; the request itself still goes
     * through the pausable pool and waits there while it is paused.
     */
    private final class ScheduleTask implements Runnable {
        private final EventLogModelWrapper mWrapper;

        private ScheduleTask(EventLogModelWrapper wrapper) {
            mWrapper = wrapper;
        }

        @Override
        public void run() {
            postEventLog(mWrapper);
        }
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current active network from the connectivity manager rather than the
            // broadcast's extras.
            if (EventLogService.this.isConnected()) {
                mHttpExecutor.resume();
            } else {
                mHttpExecutor.pause();
            }
        }
    }

    private class OnEventLogPostResponse implements Callback<EventLogPostResponse> {
        private final EventLogModelWrapper mWrapper;

        public OnEventLogPostResponse(@NonNull EventLogModelWrapper wrapper) {
            mWrapper = wrapper;
        }

        @Override
        public void success(EventLogPostResponse eventLogPostResponse, Response response) {
            removeTask();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            EventLogModel model = mWrapper.getEventLogModel();
            // HTTP-kind errors mean the server answered with an error status and are dropped at
            // once; network, conversion and unexpected errors are retried. For example, a model at
            // counter 9 is retried and reaches 10, after which its next failure removes the task.
            boolean shouldRetry = retrofitError.getKind() != RetrofitError.Kind.HTTP
                    && model.getRetryCounter() < RETRY_COUNTER_LIMIT;

            if (shouldRetry) {
                model.incrementRetryCounter();
                mScheduledExecutorService.schedule(new ScheduleTask(mWrapper), DELAY_IN_SECONDS, TimeUnit.SECONDS);
            } else {
                removeTask();
            }
        }

        /**
         * Shared ending for success and for a final failure.
         */
        protected void removeTask() {
            mActiveTasks.remove(mWrapper.getStartId());
            stopIfEmpty();
        }
    }

    private static final class EventLogModelWrapper {
        private final EventLogModel mEventLogModel;
        private final int mStartId;

        public EventLogModelWrapper(EventLogModel eventLogModel, int startId) {
            mEventLogModel = eventLogModel;
            mStartId = startId;
        }

        public EventLogModel getEventLogModel() {
            return mEventLogModel;
        }

        public int getStartId() {
            return mStartId;
        }
    }
}
