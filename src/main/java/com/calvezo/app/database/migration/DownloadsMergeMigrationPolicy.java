/*
 * Imports the rows with status 3 from a legacy downloads database on external storage into the
 * current download table. Only rows whose files still exist are copied, and the legacy folder is
 * deleted afterwards so later runs find nothing to import.
 */
package com.calvezo.app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.util.FileUtils;
import com.google.common.base.Preconditions;

import java.io.File;

/**
 * Merges database content from older version.
 *
 */
class DownloadsMergeMigrationPolicy implements MigrationPolicy
{
    private final SQLiteDatabase mDatabase;

    /**
     * Creates new instance of {@link DownloadsMergeMigrationPolicy}.
     *
     * @param database the database instance to migrate.
     */
    DownloadsMergeMigrationPolicy(final SQLiteDatabase database)
    {
        Preconditions.checkNotNull(database);
        mDatabase = database;
    }

    @Override
    public void apply()
    {
        // Without the legacy file, e.g. after an earlier run deleted it, the policy does nothing.
        if (getLegacyDatabase().exists())
        {
            moveData();
            // Reached only when moveData returns normally; if it throws, the legacy folder stays.
            FileUtils.deleteRecursively(getLegacyDatabase().getParentFile());
        }
    }

    private void moveData()
    {
        final SQLiteDatabase legacyDatabase =
                SQLiteDatabase.openDatabase(getLegacyDatabase().getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

        final Cursor cursor = legacyDatabase.rawQuery("SELECT _id, secondary_id, url, file_path, status, modification_time FROM download WHERE status = 3", null);
        while (cursor.moveToNext())
        {
            final String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            // Rows whose file no longer exists on disk are not imported.
            if (!(new File(filePath).exists()))
            {
                continue;
            }

            final String url = cursor.getString(cursor.getColumnIndex("url"));
            // The id is computed again from url and file path instead of being copied from the
            // legacy _id column.
            final long id = DownloadManager.generateId(url, filePath);
            final long secondaryId = cursor.getLong(cursor.getColumnIndex("secondary_id"));
            final int status = cursor.getInt(cursor.getColumnIndex("status"));
            final ContentValues values = new ContentValues();

            values.put("_id", id);
            values.put("secondary_id", secondaryId);
            values.put("url", url);
            values.put("file_path", filePath);
            values.put("status", status);
            // The legacy modification time is not carried over, so every imported row gets the
            // import time.
            values.put("modification_time", System.currentTimeMillis());
            // CONFLICT_REPLACE makes a row with a clashing key overwrite the existing one instead
            // of failing the insert.
            mDatabase.insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        cursor.close();
        if (legacyDatabase.isOpen())
        {
            legacyDatabase.close();
        }
    }

    private File getLegacyDatabase()
    {
        final File folder = Environment.getExternalStoragePublicDirectory(
                "." + CalveZoTV.getInstance().getPackageName() + File.separator + "downloads_meta");
        return new File(folder, "downloads.db");
    }
}
