/*
 * Keeps one shared, reference-counted ORMLite helper and one cached writable SQLite connection for
 * the metadata database, which lives in a hidden folder on public external storage. Clients call
 * getInstance to join and releaseInstance to leave, and the last release closes both. getInstance
 * returns null without storage permission or an SD card, and rebuilds the helper when it was
 * closed or its file has gone. First creation builds the tables, adds triggers and runs every
 * migration from version 0; each open enables foreign keys, and version changes go to
 * DatabaseMigrationTool.
 */
package com.calvezo.app.database;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.database.configuration.DatabaseConfigurationTool;
import com.calvezo.app.database.configuration.ForeignKeyConstraintsConfig;
import com.calvezo.app.database.configuration.TriggerCreationConfig;
import com.calvezo.app.database.migration.DatabaseMigrationTool;
import com.calvezo.app.database.table.ChannelGroupTable;
import com.calvezo.app.database.table.ChannelTable;
import com.calvezo.app.database.table.DownloadTable;
import com.calvezo.app.database.table.RecordingImageTable;
import com.calvezo.app.database.table.RecordingTable;
import com.calvezo.app.database.table.UserRecordingTable;
import com.calvezo.app.permissions.PermissionsUtils;
import com.calvezo.util.FileUtils;
import com.calvezo.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

/**
 * Db Manager with customized folder to store databases.
 * All used DAO classes should be added to onCreate() code.
 * All databases are created in the folder defined in private static method getDatabasePath().
 *
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper
{
    /**
     * Raising this makes the helper call onUpgrade, which runs the policies for each version above
     * the stored one up to this value.
     */
    private static final int DATABASE_VERSION = 2;
    private static volatile DatabaseManager sInstance = null;

    private static volatile SQLiteDatabase sDb = null;
    /**
     * Counts getInstance calls not yet matched by releaseInstance; it is changed only under the
     * class lock.
     */
    private static volatile int sCounter = 0;
    /**
     * Computed when the class loads, so the CalveZoTV application instance must already exist the
     * first time this class is used.
     */
    private static final String DATABASE_NAME = getDatabasePath();
    private static final String TAG = DatabaseManager.class.getName();
    private final DatabaseMigrationTool mDatabaseMigrationTool = new DatabaseMigrationTool();
    private final DatabaseConfigurationTool mDatabaseConfigurationTool = new DatabaseConfigurationTool();

    public static DatabaseManager getInstance()
    {
        final DatabaseManager result;

        synchronized (DatabaseManager.class)
        {
            // The count rises before any check, so a call that returns null must still be matched
            // by releaseInstance, or the counter never reaches zero.
            sCounter++;
            Log.i(TAG, ">>> Connected to database manager! Current clients count: " + sCounter);
        }

        final boolean permissionGranted =
                PermissionsUtils.isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionGranted)
        {
            if (!FileUtils.isSdCardAvailable())
            {
                // Without an SD card the shared connection and helper are closed and dropped, so a
                // later call starts fresh once the card is back.
                DatabaseManager.destroySafe();
                result = null;
            }
            else {
                synchronized (DatabaseManager.class)
                {
                    // Rebuilds when the helper was closed elsewhere, or when a connection is
                    // cached but its file is missing or unreadable, e.g. after the file was
                    // deleted from storage.
                    if ((sInstance != null && !sInstance.isOpen()) ||
                        (sDb != null && !isDatabaseExists()))
                    {
                        DatabaseManager.destroySafe();
                    }

                    if (sInstance == null)
                    {
                        sInstance = new DatabaseManager();
                    }
                }
                result = sInstance;
            }
        }
        else
        {
            result = null;
        }
        return result;
    }

    public static void releaseInstance()
    {
        synchronized (DatabaseManager.class)
        {
            sCounter--;
            Log.i(TAG, "<<< Disconnected to database manager! Current clients count: " + sCounter);
            // A release without a matching getInstance throws, and the decremented value stays in
            // the counter.
            if (sCounter < 0)
            {
                throw new IllegalStateException("No active instances!");
            }

            if (sCounter == 0)
            {
                Log.i(TAG, "Destroying database manager due to absence of client connections.");
                DatabaseManager.destroySafe();
            }
        }
    }

    /**
     * Closes the shared connection before the helper and clears both fields, so the next
     * getInstance builds new ones; when both are already null it does nothing.
     */
    private static void destroySafe()
    {
        synchronized (DatabaseManager.class)
        {
            if (sDb != null)
            {
                if (sDb.isOpen())
                {
                    sDb.close();
                }
                sDb = null;
            }

            if (sInstance != null)
            {
                if (sInstance.isOpen())
                {
                    // This calls the overridden close, which re-enters destroySafe; the class lock
                    // is reentrant and sDb is already null, so the nested call deals only with the
                    // helper.
                    sInstance.close();
                }
                sInstance = null;
            }
        }
    }

    @Override
    public void close()
    {
        super.close();
        DatabaseManager.destroySafe();
    }

    private DatabaseManager()
    {
        // The wrapping context makes the full external path from getDatabasePath resolve to that
        // exact file.
        super(new DatabaseContextExt(CalveZoTV.getInstance()), getDatabasePath(), null, DATABASE_VERSION);
    }

    /**
     * This callback is used to populate the database.
     */
    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, ChannelGroupTable.class);
            TableUtils.createTable(connectionSource, ChannelTable.class);
            TableUtils.createTable(connectionSource, RecordingImageTable.class);
            TableUtils.createTable(connectionSource, RecordingTable.class);
            TableUtils.createTable(connectionSource, UserRecordingTable.class);
            TableUtils.createTable(connectionSource, DownloadTable.class);

            Log.d(TAG, "Database " + DATABASE_NAME + " has been created successfully.");
            // Triggers come after the tables because SQLite requires a trigger's table to exist.
            mDatabaseConfigurationTool.configure(new TriggerCreationConfig(database));
            // Starting from version 0 runs every batch, e.g. DownloadsMergeMigrationPolicy and
            // RecordingsMergeMigrationPolicy for 1, then RecordingsIdIntToStringMigrationPolicy
            // for 2.
            mDatabaseMigrationTool.handle(database, connectionSource, 0, DATABASE_VERSION);
        }
        catch (final SQLException e)
        {
            Log.e(TAG, "Failed to create database " + DATABASE_NAME + "!", e);
            // Rethrown unchecked because this callback cannot declare ORMLite's checked exception.
            throw new android.database.SQLException("Failed to create database " + DATABASE_NAME + "!", e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database,
                          final ConnectionSource connectionSource,
                          final int oldVersion,
                          final int newVersion)
    {
        mDatabaseMigrationTool.handle(database, connectionSource, oldVersion, newVersion);
    }

    /**
     * This callback can be used to downgrade database on SDK versions that supports this API method.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDowngrade(final SQLiteDatabase database, final int oldVersion, final int newVersion)
    {
        // This callback has no connection source parameter, so the helper's own is used; the
        // migration tool collects policies only for upgrades, so a downgrade applies none.
        mDatabaseMigrationTool.handle(database, getConnectionSource(), oldVersion, newVersion);
    }

    @Override
    public void onOpen(final SQLiteDatabase db)
    {
        // Runs on every open because SQLite's foreign key setting belongs to each connection and
        // is off by default.
        mDatabaseConfigurationTool.configure(new ForeignKeyConstraintsConfig(db));
    }

    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        return getDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase()
    {
        return getDatabase();
    }

    private SQLiteDatabase getDatabase()
    {
        synchronized (DatabaseManager.class)
        {
            if (sDb == null)
            {
                // Readable and writable requests both get this one writable connection, opened
                // once and reused until destroySafe clears it.
                sDb = super.getWritableDatabase();
            }
            return sDb;
        }
    }

    private static String getDatabasePath()
    {
        // creating a hidden (.) folder in public external storage
        final File folder = Environment.getExternalStoragePublicDirectory(
                "." + CalveZoTV.getInstance().getPackageName() + File.separator + "database");
        folder.mkdirs();
        return new File(folder, "meta.db").getAbsolutePath();
    }

    private static boolean isDatabaseExists()
    {
        final File db = new File(DATABASE_NAME);
        // A file that exists but cannot be read counts as missing, which makes getInstance rebuild
        // the helper.
        return db.exists() && db.canRead();
    }

}
