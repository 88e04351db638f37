/*
 * Rebuilds the recording, recording_image and user_recording tables from their ORMLite table
 * classes while keeping their rows. Foreign key enforcement is switched off during the rebuild.
 */
package com.calvezo.app.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.calvezo.app.database.table.RecordingImageTable;
import com.calvezo.app.database.table.RecordingTable;
import com.calvezo.app.database.table.UserRecordingTable;
import com.google.common.base.Preconditions;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Changes id's type.
 *
 */
class RecordingsIdIntToStringMigrationPolicy implements MigrationPolicy
{
    private final SQLiteDatabase mDatabase;
    private final ConnectionSource mConnectionSource;

    /**
     * Creates new instance of {@link RecordingsIdIntToStringMigrationPolicy}.
     *
     * @param database the database instance to migrate.
     * @param connectionSource the connection source used to recreate tables.
     */
    RecordingsIdIntToStringMigrationPolicy(final SQLiteDatabase database,
                                           final ConnectionSource connectionSource)
    {
        Preconditions.checkNotNull(database);
        mDatabase = database;
        mConnectionSource = connectionSource;
    }

    @Override
    public void apply()
    {
        try
        {
            updateIdType();
        }
        catch (final Exception e)
        {
            // Any failure is printed and swallowed, so the migration tool goes on with later
            // policies and the caller sees no error.
            e.printStackTrace();
        }
    }

    private void updateIdType() throws SQLException
    {
        // Enforcement is switched off so that renaming, copying and dropping tables cause no
        // foreign key checks or actions; it is not turned back on here, and DatabaseManager.onOpen
        // enables it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            mDatabase.setForeignKeyConstraintsEnabled(false);
        }
        else
        {
            mDatabase.execSQL("PRAGMA foreign_keys=OFF");
        }

        updateTable("recording", RecordingTable.class);
        updateTable("recording_image", RecordingImageTable.class);
        updateTable("user_recording", UserRecordingTable.class);
    }

    private void updateTable(final String tableName, final Class<?> dataClass) throws SQLException
    {
        // For "recording" this gives recording_tmp, "INSERT INTO recording SELECT * FROM
        // recording_tmp" and "DROP TABLE recording_tmp".
        final String tmpTableName = String.format("%s_tmp", tableName);
        final String insertQuery = String.format("INSERT INTO %s SELECT * FROM %s", tableName, tmpTableName);
        final String dropTableQuery = String.format("DROP TABLE %s", tmpTableName);

        execSQL("ALTER TABLE %s RENAME TO %s", tableName, tmpTableName);
        // The new table takes its columns from the ORMLite class; SELECT * needs the same column
        // count and order as the old table, and SQLite converts copied values by the new columns'
        // affinity.
        TableUtils.createTable(mConnectionSource, dataClass);
        mDatabase.execSQL(insertQuery);
        // The temporary table is dropped only after the copy has succeeded.
        mDatabase.execSQL(dropTableQuery);
    }

    private void execSQL(final String sql, final Object ... args)
    {
        mDatabase.execSQL(String.format(sql, args));
    }
}
