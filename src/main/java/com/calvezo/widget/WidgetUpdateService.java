/*
 * Keeps home-screen widgets up to date with the last watched item and a list of recommendations.
 * onStartCommand works out which widget ids to update and points each refresh button at a
 * broadcast to WidgetProvider. It then starts a WidgetUpdateTask, which shows a progress bar,
 * builds one RemoteViews per widget in the background, and pushes them in onPostExecute. For the
 * recommendations, the task binds the list to this same service. onGetViewFactory then hands out a
 * WidgetRemoteViewsFactory, and its data-change callback hides the progress bar, switches between
 * the list and the empty state, and stops the service.
 */
package com.calvezo.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calvezo.app.R;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.mediainfo.api.MediaInfoManager;
import com.calvezo.mediainfo.model.lastwatched.LastWatchedMediaInfo;
import com.calvezo.util.Log;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

@TargetApi (11)
public class WidgetUpdateService extends RemoteViewsService
{
    private final static String TAG = WidgetUpdateService.class.getName();

    // Created in onStartCommand and used by the task. A service that is only bound for a list
    // factory never sets it.
    private MediaInfoManager mMediaInfoManager;
    private AppWidgetManager mAppWidgetManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "Service started.");

        // A null intent means there is nothing to update, so the service stops right away.
        if (intent == null)
        {
            stopSelf();
        }
        else
        {
            mMediaInfoManager = new MediaInfoManager(getApplicationContext());
            mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

            int[] widgetIds = determineWidgetIds(intent);
            registerOnClickListeners(widgetIds);

            ArrayList<String> updateParams = null;
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                // A null or empty list of parameters means update both sections. Otherwise, only
                // the sections whose flag strings appear in the list are updated.
                updateParams = extras.getStringArrayList("com.calvezo.widget.UPDATE_PARAMS");
            }
            updateWidget(widgetIds, updateParams);
        }

        return START_NOT_STICKY;
    }

    private void updateWidget(int[] widgetIds, ArrayList<String> updateParams)
    {
        AsyncTask<Void, Void, Void> updateTask = new WidgetUpdateTask(widgetIds, updateParams);
        updateTask.execute();
    }

    // Switches between the refresh button and the progress bar, then pushes only those visibility
    // changes at once. The rest of each widget's views stay as they were.
    private void setStateLoading(RemoteViews remoteViews, int[] widgetIds, boolean loading)
    {
        if (loading)
        {
            remoteViews.setViewVisibility(R.id.widgetButtonRefresh, View.GONE);
            remoteViews.setViewVisibility(R.id.widgetProgressBarRefresh, View.VISIBLE);
        }
        else
        {
            remoteViews.setViewVisibility(R.id.widgetButtonRefresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widgetProgressBarRefresh, View.GONE);
        }

        updateView(widgetIds, remoteViews);
    }

    // Empty shows the placeholder text in place of the image and the info substrate. Not empty
    // does the reverse.
    private void configureLastWatchedMediaView(RemoteViews remoteViews, boolean empty)
    {
        if (empty)
        {
            remoteViews.setViewVisibility(R.id.lastWatchedMediaImage, View.GONE);
            remoteViews.setViewVisibility(R.id.lastWatchedInfoSubstrate, View.GONE);
            remoteViews.setViewVisibility(R.id.noLastWatchedMediaAvailable, View.VISIBLE);
        }
        else
        {
            remoteViews.setViewVisibility(R.id.lastWatchedMediaImage, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.lastWatchedInfoSubstrate, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.noLastWatchedMediaAvailable, View.GONE);
        }
    }

    // Empty hides the list, clears the label background, shows the "no recommendations" text and
    // the separator, and uses the white refresh icon. Not empty reverses each of these.
    private void configureRecommendedMediaView(RemoteViews remoteViews, boolean empty)
    {
        if (empty)
        {
            remoteViews.setViewVisibility(R.id.recommendationsList, View.GONE);
            remoteViews.setInt(R.id.recommendedLabelSubstrate, "setBackgroundResource", android.R.color.transparent);
            remoteViews.setViewVisibility(R.id.txtNoRecommendationsAvailable, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.recommendationsSeparator, View.VISIBLE);
            remoteViews.setInt(R.id.widgetButtonRefresh, "setImageResource", R.drawable.widget_refresh_white);
        }
        else
        {
            remoteViews.setViewVisibility(R.id.recommendationsList, View.VISIBLE);
            remoteViews.setInt(R.id.recommendedLabelSubstrate, "setBackgroundResource", R.color.widget_recommended_label_substrate_background);
            remoteViews.setViewVisibility(R.id.txtNoRecommendationsAvailable, View.GONE);
            remoteViews.setViewVisibility(R.id.recommendationsSeparator, View.GONE);
            remoteViews.setInt(R.id.widgetButtonRefresh, "setImageResource", R.drawable.widget_refresh);
        }
    }

    private RemoteViews getRemoteViews()
    {
        return new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);
    }

    private void updateView(final int[] widgetIds, RemoteViews remoteViews)
    {
        // This can be reached before onStartCommand has run, for example from the factory callback
        // of a service that is only bound, so the manager is fetched lazily.
        if (mAppWidgetManager == null)
        {
            mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        }

        for (int widgetId : widgetIds)
        {
            // A partial update merges these views with what the widget already shows, instead of
            // replacing the whole layout.
            mAppWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
        }
    }

    private void registerOnClickListeners(final int[] widgetIds)
    {
        final Context context = getApplicationContext();
        // Each refresh broadcast carries all the ids in this batch, so tapping one widget's button
        // asks for an update of every widget in it.
        final Intent clickIntentUpdate = new Intent(context, WidgetProvider.class);
        clickIntentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        clickIntentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);

        for (int widgetId : widgetIds)
        {
            // Using widgetId as the request code keeps one PendingIntent per widget.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent.
            final PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(context, widgetId, clickIntentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = getRemoteViews();
            remoteViews.setOnClickPendingIntent(R.id.widgetButtonRefresh, pendingIntentUpdate);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            // This is a full update, not a partial one. It installs a fresh base layout that has
            // only the refresh click handler set.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    // Tries the id array first, then a single id, and then falls back to every widget of
    // WidgetProvider. A missing single id reads as 0, which is INVALID_APPWIDGET_ID, so it also
    // leads to the fallback. For example, an empty array plus id 7 gives {7}.
    private int[] determineWidgetIds(Intent intent)
    {
        if (intent != null && intent.getExtras() != null)
        {
            int[] widgetIds;
            Bundle bundle = intent.getExtras();
            widgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (widgetIds != null && widgetIds.length > 0)
            {
                return widgetIds;
            }
            int widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
            {
                return new int[] { widgetId };
            }
        }

        final Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        return widgetIds;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent)
    {
        WidgetRemoteViewsFactory remoteViewsFactory = new WidgetRemoteViewsFactory(getApplicationContext(), intent);
        remoteViewsFactory.setOnDataSetChangedListener(new IWidgetOnDataSetChangedListener<WidgetListItem>()
        {
            @Override
            public void onDataSetChanged(List<WidgetListItem> data)
            {
                // The widget id comes from the intent that bound this factory, which
                // updateRecommendedMediaInfo filled in.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                {
                    // A fresh layout is enough here because the partial update in setStateLoading
                    // only applies the calls made on it: the recommendation views and the refresh
                    // button state.
                    RemoteViews remoteViews = getRemoteViews();
                    if (data != null && data.size() > 0)
                    {
                        configureRecommendedMediaView(remoteViews, false);
                    }
                    else
                    {
                        configureRecommendedMediaView(remoteViews, true);
                    }
                    setStateLoading(remoteViews, new int[]{appWidgetId}, false);
                }
                // The service stops after any widget's list reload, whether or not the id was
                // valid.
                stopSelf();
            }
        });
        return remoteViewsFactory;
    }

    @Override
    public void onCreate()
    {
        Log.v(TAG, "WidgetUpdateService created!");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        Log.v(TAG, "WidgetUpdateService destroyed!");
        super.onDestroy();
    }

    private class WidgetUpdateTask extends AsyncTask<Void, Void, Void>
    {
        private final int[] widgetIds;
        private final ArrayList<String> updateParams;
        /**
         * Starts as the views for the loading state of all widgets; each widget's pass then gets
         * its own RemoteViews object, kept in widgetRemoteViews.
         */
        private RemoteViews remoteViews = getRemoteViews();
        /**
         * Indexed in parallel with widgetIds: doInBackground stores each widget's views, and
         * onPostExecute sends each set to its own widget.
         */
        private final RemoteViews[] widgetRemoteViews;

        public WidgetUpdateTask(int[] widgetIds, ArrayList<String> updateParams)
        {
            this.widgetIds = widgetIds;
            this.updateParams = updateParams;
            this.widgetRemoteViews = new RemoteViews[widgetIds.length];
        }

        @Override
        protected void onPreExecute()
        {
            // Runs before the background work and shows the progress bar on every widget in the
            // batch.
            setStateLoading(remoteViews, widgetIds, true);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            for (int i = 0; i < widgetIds.length; i++)
            {
                int widgetId = widgetIds[i];
                // Both update methods write to the shared remoteViews field, so it must point at
                // this widget's fresh views before they run.
                remoteViews = getRemoteViews();
                widgetRemoteViews[i] = remoteViews;
                // For example, updateParams holding only the last-watched flag updates that
                // section, skips the recommendations, and turns off the progress bar for this
                // widget right away.
                if (updateParams == null || updateParams.size() == 0 || updateParams.contains("com.calvezo.widget.PARAM_UPDATE_LAST_WATCHED"))
                {
                    updateLastWatchedMediaInfo(widgetId);
                }
                if (updateParams == null || updateParams.size() == 0 || updateParams.contains("com.calvezo.widget.PARAM_UPDATE_RECOMMENDED"))
                {
                    updateRecommendedMediaInfo(widgetId);
                }
                else
                {
                    setStateLoading(remoteViews, new int[] { widgetId }, false);
                    stopSelf();
                }
            }
            return null;
        }

        private void updateLastWatchedMediaInfo(int widgetId)
        {
            // Runs on the background thread, so the blocking request and the image load below do
            // not hold up the main thread.
            LastWatchedMediaInfo lastWatchedMediaInfo = mMediaInfoManager.requestLastWatchedMediaInfo();
            if (lastWatchedMediaInfo == null)
            {
                configureLastWatchedMediaView(remoteViews, true);
            }
            else
            {
                configureLastWatchedMediaView(remoteViews, false);

                remoteViews.setTextViewText(R.id.lastWatchedMediaInfoTitle, lastWatchedMediaInfo.getTitle());

                String lastWatchedMediaInfoDescription = lastWatchedMediaInfo.getDescription();
                // A null or empty description hides its view instead of showing a blank line.
                if (Strings.isNullOrEmpty(lastWatchedMediaInfoDescription))
                {
                    remoteViews.setViewVisibility(R.id.lastWatchedMediaInfoDescription, View.GONE);
                }
                else
                {
                    remoteViews.setViewVisibility(R.id.lastWatchedMediaInfoDescription, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.lastWatchedMediaInfoDescription, lastWatchedMediaInfoDescription);
                }

                String imageUri = lastWatchedMediaInfo.getImageUri();
                if (imageUri != null)
                {
                    try
                    {
                        // Integer.MIN_VALUE requests the original image size
                        Bitmap lastWatchedMediaImage = Glide.with(getApplicationContext()).load(imageUri).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        // If the load fails, nothing is set on the image view for this update.
                        remoteViews.setBitmap(R.id.lastWatchedMediaImage, "setImageBitmap", lastWatchedMediaImage);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Failed to load last watched media image: " + imageUri);
                    }
                }

                if (lastWatchedMediaInfo.getAppResourceUri() != null)
                {
                    final Intent clickIntentOpenLastWatched = new Intent(Intent.ACTION_VIEW, Uri.parse(lastWatchedMediaInfo.getAppResourceUri()));
                    // widgetId as the request code keeps each widget's click target separate when
                    // several widgets open different items.
                    final PendingIntent pendingIntentOpenLastWatched = PendingIntent.getActivity(getApplicationContext(), widgetId, clickIntentOpenLastWatched, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.lastWatchedMediaImage, pendingIntentOpenLastWatched);
                }
            }
        }

        @TargetApi (14)
        private void updateRecommendedMediaInfo(int widgetId)
        {
            // Set up the intent that starts the WidgetUpdateService, which will
            // provide the views for this collection.
            final Intent svcIntent = new Intent(getApplicationContext(), WidgetUpdateService.class);
            // Add the app widget ID to the intent extras.
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects to a RemoteViewsService  through the
            // specified intent. This is how you populate the data.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // API 14 and later take the two-argument setRemoteAdapter. Older versions also need
            // the widget id. The data URI set just above turns the extra into part of the intent's
            // identity, so each widget id binds its own factory instead of sharing one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                remoteViews.setRemoteAdapter(R.id.recommendationsList, svcIntent);
            }
            else
            {
                remoteViews.setRemoteAdapter(widgetId, R.id.recommendationsList, svcIntent);
            }
            final Intent clickIntent = new Intent(getApplicationContext(), MainActivity.class);
            // Acts as the template for the rows' fill-in intents. The notify call that follows
            // makes the factory reload, and its callback finishes the loading state.
            final PendingIntent pendingIntentRecommendation = PendingIntent.getActivity(getApplicationContext(), widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.recommendationsList, pendingIntentRecommendation);

            // Notify the app widget that the data have changed in the view.
            mAppWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.recommendationsList);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            for (int i = 0; i < widgetIds.length; i++)
            {
                // Each widget gets the views built for it in doInBackground, sent as a partial
                // update.
                updateView(new int[] { widgetIds[i] }, widgetRemoteViews[i]);
            }
        }
    }
}
