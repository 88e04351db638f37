/*
 * Sends partial widget updates down the full update path, so tests that read a widget's views see
 * what a partial update set.
 */
package com.calvezo.app;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric's AppWidgetManager ignores partial updates, which the system applies to the widget's
 * current views: this one applies them the way its full update reapplies views of the same layout
 * (robolectric.properties installs it).
 */
@Implements(AppWidgetManager.class)
public class ShadowPartialAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        // The partial views go through the same update as full ones, under the same widget id.
        updateAppWidget(appWidgetId, views);
    }
}
