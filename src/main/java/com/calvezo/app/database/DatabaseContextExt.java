/*
 * Wraps an Android Context so that a database name given as a full path on external storage opens
 * at that exact path instead of the app's private database folder. getDatabasePath chooses the
 * location and creates missing parent folders. openOrCreateDatabase always opens through
 * getDatabasePath, so the open helper and direct opens reach the same file.
 */
package com.calvezo.app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calvezo.util.Log;

import java.io.File;

/**
 * The database context provides a way to redirect path to databases file to SD card.
 *
 */
class DatabaseContextExt extends ContextWrapper
{
    private static final String LOG_TAG = "DatabaseContextExt";

    /**
     * Creates new instance of {@link DatabaseContextExt}.
     *
     * @param context source context
     */
    public DatabaseContextExt(final Context context)
    {
        super(context);
    }

    /**
     * Verifies and fixes path to database file, e.g. checks if parent directory exists.
     *
     * @param name the name of the database.
     *
     * @return The name of the database.
     */
    @Override
    public File getDatabasePath(final String name)
    {
        final File databasePath;

        final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A name counts as an external path only if it contains the external storage root and is
        // longer than it; e.g. "<root>/.pkg/database/meta.db" takes the else branch, while a bare
        // "meta.db" or the root itself goes to the default folder.
        if (!name.contains(sdCardPath) || (name.length() <= sdCardPath.length()))
        {
            Log.d(LOG_TAG, "Creating database " + name + " at default location.");
            databasePath = super.getDatabasePath(name);
        }
        else
        {
            // The extension is added only when missing, so "<root>/x/meta" becomes
            // "<root>/x/meta.db" and a name already ending in ".db" is kept.
            final String dbPath = name.endsWith(".db") ? name : name + ".db";
            databasePath = new File(dbPath);
            // Parent folders are created first because SQLite cannot create a database file in a
            // directory that does not exist.
            if (!databasePath.getParentFile().exists())
            {
                databasePath.getParentFile().mkdirs();
            }
            Log.d(LOG_TAG, "Creating database " + databasePath.getName() +
                    " at " + databasePath.getParentFile().getAbsolutePath());
        }

        return databasePath;
    }

    /**
     * Opens or creates the database at the path resolved by {@link #getDatabasePath(String)}.
     *
     * @param name the name of the database.
     * @param mode not used and ignored.
     * @param factory not used and ignored.
     *
     * @return instance of database.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(final String name,
                                               final int mode,
                                               final SQLiteDatabase.CursorFactory factory)
    {
        final File databasePath = getDatabasePath(name);
        final SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

        return result;
    }

}
