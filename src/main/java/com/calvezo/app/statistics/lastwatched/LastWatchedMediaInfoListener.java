package com.calvezo.app.statistics.lastwatched;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.statistics.event.MediaEvent;
import com.calvezo.app.statistics.event.MediaEventListener;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.util.Log;
import com.calvezo.widget.WidgetProvider;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is responsible for listening to media events such as start/stop
 * The information received after processing these events will be written to db for last watched
 * media info.
 */
public class LastWatchedMediaInfoListener implements MediaEventListener, MediaEventListener.ChannelEventListener,
        MediaEventListener.RecordingEventListener, MediaEventListener.VodEventListener, PlayerEventListener.StateChanged {

    private static final String TAG = LastWatchedMediaInfoListener.class.getName();

    private final VideoPlayerFragment mVideoPlayerFragment;

    private ExecutorService mExecutorService;

    private AbstractLastWatchedMediaInfoPersister mLastWatchedMediaInfoPersister;

    /**
     * {@link LastWatchedMediaInfoListener} CTOR
     *
     * @param videoPlayerFragment - player fragment to get data source object
     */
    public LastWatchedMediaInfoListener(final VideoPlayerFragment videoPlayerFragment) {
        mVideoPlayerFragment = videoPlayerFragment;
    }

    public void start() {
        EventBus.getDefault().register(this);
        mVideoPlayerFragment.addListener(this);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        mVideoPlayerFragment.removeListener(this);

        shutdownExecutorSafe();
    }

    /**
     * Recreates the executor service to use single thread and make run the last register data persister
     */
    private void initExecutorSafe() {
        // Each open gets a fresh executor, dropping queued work from the previous media.
        shutdownExecutorSafe();

        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Attempts to stop all actively executing and cancels all tasks waiting for execution in the executor.
     */
    private void shutdownExecutorSafe() {
        // Shuts down whenever the executor is not fully terminated.
        if (mExecutorService != null &&
                (!mExecutorService.isShutdown() || !mExecutorService.isTerminated())) {
            mExecutorService.shutdownNow();
        }
    }

    /**
     * Determines proper state of executor to run payloads and data persister initialized
     *
     * @return true if executor is not null, not shutting down/terminating and data persister is initialized.
     */
    private boolean isReady() {
        return mExecutorService != null && !(mExecutorService.isShutdown() || mExecutorService.isTerminated()) && mLastWatchedMediaInfoPersister != null;
    }

    /**
     * This function is invoked when a media player open event occurs.
     * Initiates executor (to make sure that it is running and ready) and passes the event to the current
     * data persister.
     *
     * @param event the type of event that occurred.
     */
    @Override
    public void onEvent(final MediaEvent.MediaOpen event) {
        Log.d(TAG, "Last watched media on MEDIA POST OPEN event!!!");

        // The executor is recreated here, so start and stop events before any open are ignored by
        // isReady.
        initExecutorSafe();

        if (isReady()) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs with whatever persister is current when the task executes, not when it
                    // was queued.
                    mLastWatchedMediaInfoPersister.onOpen(event);
                }
            });
        } else {
            // Reached when no typed open event set a persister first; the subtype handler must run
            // before this one.
            throw new IllegalStateException("Executor service or data persister is not initialized!");
        }
    }

    /**
     * This function is invoked when a channel player open event occurs.
     *
     * @param event the type of event that occurred.
     */
    @Override
    public void onEvent(final MediaEvent.MediaOpen.ChannelOpen event) {
        Log.d(TAG, "Last watched media on CHANNEL OPEN event!!!");

        // A new persister per open discards tracking units of the previous media.
        setLastWatchedMediaInfoPersister(new LastWatchedChannelInfoPersister());
    }

    /**
     * This function is invoked when a recording player open event occurs.
     *
     * @param event the type of event that occurred.
     */
    @Override
    public void onEvent(final MediaEvent.MediaOpen.RecordingOpen event) {
        Log.d(TAG, "Last watched media on RECORDING OPEN event!!!");

        setLastWatchedMediaInfoPersister(new LastWatchedRecordingInfoPersister());
    }

    /**
     * This function is invoked when a vod player open event occurs.
     *
     * @param event the type of event that occurred.
     */
    @Override
    public void onEvent(final MediaEvent.MediaOpen.VodOpen event) {
        Log.d(TAG, "Last watched media on VOD OPEN event!!!");

        setLastWatchedMediaInfoPersister(new LastWatchedVodInfoPersister());
    }

    /**
     * Executional method to handle {@link PlayerEvent.StateChanged} event on main thread.
     * Determines playback state to make decision on playing (start) or in-activating (stop) and runs tasks on
     * executor depending on state of player and executor
     *
     * @param stateChange - desired event
     */
    @Override
    public void onEventMainThread(final PlayerEvent.StateChanged stateChange) {
        // Ad playback state changes are ignored so ads never count as last watched media.
        if (!(mVideoPlayerFragment.getDataSource() instanceof AdDataSource)) {
            final PlaybackState playbackState = stateChange.getPlaybackState();

            if (isReady()) {

                // Start and stop are queued on the same single thread, so they persist in the
                // order the states arrived.
                if (playbackState.isPlaying()) {
                    Log.d(TAG, "Last watched media on MEDIA START event!!!");
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            mLastWatchedMediaInfoPersister.onStart();
                        }
                    });
                }

                if (playbackState.isInactive()) {
                    Log.d(TAG, "Last watched media on MEDIA STOP event!!!");
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            mLastWatchedMediaInfoPersister.onStop();
                        }
                    });
                }

                // update app widget last watched info section
                updateLastWatchedMediaInfoOnAppWidget();
            } else {
                Log.i(TAG, "Executor service is not ready or data persister is not initialized! Ignoring the event...");
            }
        }
    }

    private void updateLastWatchedMediaInfoOnAppWidget() {

        final Context context = CalveZoTV.getInstance();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);

        int[] allWidgetIds;
        try {
            // Lookup failures only skip the widget refresh; persistence already queued is
            // unaffected.
            allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get app widget IDs. Skipping widget update...");
            return;
        }

        final Intent intentUpdate = new Intent(context, WidgetProvider.class);

        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        final ArrayList<String> updateParamsExtra = Lists.newArrayList("com.calvezo.widget.PARAM_UPDATE_LAST_WATCHED");
        intentUpdate.putStringArrayListExtra("com.calvezo.widget.UPDATE_PARAMS", updateParamsExtra);

        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

        // The widget provider is told to refresh only its last watched section.
        context.sendOrderedBroadcast(intentUpdate, null);
    }

    /**
     * @return active last watched media info persister (depending on played media type)
     */
    public AbstractLastWatchedMediaInfoPersister getLastWatchedMediaInfoPersister() {
        return mLastWatchedMediaInfoPersister;
    }

    public void setLastWatchedMediaInfoPersister(final AbstractLastWatchedMediaInfoPersister lastWatchedMediaInfoPersister) {
        mLastWatchedMediaInfoPersister = lastWatchedMediaInfoPersister;
    }
}
