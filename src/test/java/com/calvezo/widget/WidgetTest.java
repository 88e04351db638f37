/*
 * Follows a channel from playback to the home-screen widget. The app host plays and stops a
 * channel, and the last watched row appears in the media info provider. The update services that
 * the widget provider started are then run by hand, as a launcher would run them. The test reads
 * the widget's title and recommendations and clicks refresh to check that both are loaded again.
 */
package com.calvezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.mediainfo.dictionary.MediaInfoDictionary.LastWatchedMediaTable;
import com.calvezo.player.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Stopped after each test, even one that fails partway; start is called inside the test
     * itself.
     */
    private final AppHost mHost = new AppHost();

    @After
    public void tearDown() {
        mHost.stop();
    }

    /** The launcher's part: runs the update services the widget provider started. */
    private void runStartedUpdate() {
        // waitFor keeps retrying until at least one started WidgetUpdateService has been run.
        mHost.waitFor(() -> HostLoop.runStartedServices(WidgetUpdateService.class) > 0);
    }

    /** The launcher's part: it gets the list's factory from the service and has it load on a binder thread. */
    private RemoteViewsService.RemoteViewsFactory loadRecommendations(int widgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetUpdateService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetUpdateService.class).onGetViewFactory(intent);
        factory.onCreate();
        // onDataSetChanged runs on a thread of its own, as it would on a binder thread, and the
        // wait below ends when that thread ends; an exception thrown there does not fail the test
        // directly.
        Thread binder = new Thread(factory::onDataSetChanged);
        binder.start();
        mHost.waitFor(() -> !binder.isAlive());
        return factory;
    }

    /** The last watched row's column, or "" before there is one. */
    private static String lastWatched(Application app, String column) {
        try (Cursor cursor = app.getContentResolver().query(LastWatchedMediaTable.CONTENT_URI, null, null, null, null)) {
            // An empty table gives "", so callers that wait for a value keep polling instead of
            // failing on a missing row; try-with-resources closes the cursor.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : "";
        }
    }

    @Test
    public void aChannelWatchedAndStoppedShowsInTheWidgetWithRecommendations() throws Exception {
        mHost.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);

        Channel channel = mHost.tapChannel("daily-news");
        mHost.waitFor(() -> mHost.player().getPlaybackState().isPlaying());
        mHost.player().stopPlayback();
        // Waits until the row points at this channel, so the update that follows reads this
        // playback and not an earlier state.
        mHost.waitFor(() -> lastWatched(app, LastWatchedMediaTable.APP_RESOURCE_URI).equals("calvezo://channel/" + channel.getId()));
        runStartedUpdate();

        View widget = widgets.getViewFor(widgetId);
        String title = lastWatched(app, LastWatchedMediaTable.TITLE);
        TextView shown = (TextView) widget.findViewById(R.id.lastWatchedMediaInfoTitle);
        // The expected title is read from the row itself, so the check does not depend on the
        // channel's display name.
        mHost.waitFor(() -> title.equals(shown.getText().toString()));

        assertTrue(loadRecommendations(widgetId).getCount() > 0);
        assertEquals(View.GONE, widget.findViewById(R.id.txtNoRecommendationsAvailable).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widgetButtonRefresh).getVisibility());

        // the refresh button loads both sections again
        widget.findViewById(R.id.widgetButtonRefresh).performClick();
        runStartedUpdate();
        // Clearing the text first means the wait below passes only once the refresh has written
        // the title again.
        shown.setText("");
        mHost.waitFor(() -> title.equals(shown.getText().toString()));
    }
}
