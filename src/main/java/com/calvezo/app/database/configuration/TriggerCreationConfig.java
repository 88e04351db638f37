/*
 * Creates the database's triggers by executing each trigger object's SQL body, in list order, on a
 * writable database; a read-only one only produces a warning.
 */
package com.calvezo.app.database.configuration;

import android.database.sqlite.SQLiteDatabase;

import com.calvezo.app.database.trigger.ChannelAfterDeleteTrigger;
import com.calvezo.app.database.trigger.Trigger;
import com.calvezo.app.database.trigger.UserRecordingAfterDeleteTrigger;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

/**
 * Creates triggers.
 */
public class TriggerCreationConfig implements DatabaseConfig
{
    private static final String TAG = Log.makeLogTag(TriggerCreationConfig.class);

    private final SQLiteDatabase mDatabase;

    /**
     * Creates new instance with specified parameters.
     *
     * @param database the database.
     */
    public TriggerCreationConfig(final SQLiteDatabase database)
    {
        Preconditions.checkNotNull(database, "Specified database may not be null!");
        mDatabase = database;
    }

    @Override
    public void apply()
    {
        if (mDatabase.isReadOnly())
        {
            Log.w(TAG, "Failed to create triggers, because database is not writable!");
        }
        else
        {
            // New triggers must be added to this array, and their statements run in the order
            // listed here.
            final Trigger[] triggerList =
            {
                new UserRecordingAfterDeleteTrigger(),
                new ChannelAfterDeleteTrigger()
            };
            for (final Trigger trigger : triggerList)
            {
                // An SQL failure propagates from here, and triggers earlier in the list stay
                // created.
                mDatabase.execSQL(trigger.getBody());
            }
        }
    }
}
