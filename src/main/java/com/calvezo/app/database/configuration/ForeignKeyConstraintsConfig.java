package com.calvezo.app.database.configuration;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

/**
 * SQLite database foreign key constraints configuration.
 */
public class ForeignKeyConstraintsConfig implements DatabaseConfig
{
    private static final String TAG = Log.makeLogTag(ForeignKeyConstraintsConfig.class);

    private final SQLiteDatabase mDatabase;

    /**
     * Creates new instance with specified parameters.
     *
     * @param database the database.
     */
    public ForeignKeyConstraintsConfig(final SQLiteDatabase database)
    {
        Preconditions.checkNotNull(database, "Specified database may not be null!");
        mDatabase = database;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void apply()
    {
        // A read-only connection is only logged, so no exception reaches the caller and
        // enforcement stays as it was.
        if (mDatabase.isReadOnly())
        {
            Log.w(TAG, "Failed to enable foreign key constraints, because database is not writable!");
        }
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            mDatabase.setForeignKeyConstraintsEnabled(true);
        }
        else
        {
            // Older platforms lack the API method, so the same setting is made directly in SQL.
            mDatabase.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
