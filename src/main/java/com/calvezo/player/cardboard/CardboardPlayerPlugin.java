/*
 * Opens the Cardboard player for a data source extra. It picks the 360 activity when the stream
 * reports is360 and the hall activity otherwise. The extra is passed on under DATA_SOURCE_EXTRAS.
 */
package com.calvezo.player.cardboard;

import android.content.Context;
import android.content.Intent;

import com.calvezo.player.ListenerPlayerPlugin;
import com.calvezo.player.cardboard_extras.CardboardDataSourceExtra;

public class CardboardPlayerPlugin extends ListenerPlayerPlugin {

    private final Context mContext;

    CardboardPlayerPlugin(final Context context) {
        mContext = context;
    }

    public void onEventMainThread(final CardboardDataSourceExtra extra) {
        boolean is360 = extra.getDataSource().getStream().is360();
        final Intent intent;
        if (is360) {
            intent = new Intent(mContext, CardboardActivityVideo360.class);
        } else {
            intent = new Intent(mContext, CardboardActivityVideoHall.class);
        }
        // Needed because the stored context need not be an Activity, and starting an activity from
        // one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CardboardActivityBase.DATA_SOURCE_EXTRAS, extra);
        mContext.startActivity(intent);
    }
}
