/*
 * Receives app widget broadcasts and forwards each update request to WidgetUpdateService, copying
 * the widget ids and update params extras as they arrived, null included. Every other broadcast
 * goes to the default AppWidgetProvider handling.
 */
package com.calvezo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.calvezo.util.Log;

/**
 * The home-screen widget. Every update, from the system, the refresh button or the player,
 * starts WidgetUpdateService with the widget ids and the sections to update.
 */
public class WidgetProvider extends AppWidgetProvider {

    private static final String TAG = Log.makeLogTag(WidgetProvider.class);

    /**
     * The same key is read from the broadcast and written to the service intent, so a sender's
     * section list reaches the service unchanged.
     */
    private static final String EXTRA_UPDATE_PARAMS = "com.calvezo.widget.UPDATE_PARAMS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Log.d(TAG, "Widget update requested.");
            final Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
            // With no ids the service updates every widget; with no params, every section.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
            serviceIntent.putStringArrayListExtra(EXTRA_UPDATE_PARAMS,
                    intent.getStringArrayListExtra(EXTRA_UPDATE_PARAMS));
            context.startService(serviceIntent);
        } else {
            // Because update broadcasts never reach the base class, its onUpdate dispatch is never
            // called for them.
            super.onReceive(context, intent);
        }
    }
}
