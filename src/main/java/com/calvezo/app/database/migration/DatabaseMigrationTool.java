/*
 * Turns a version change into an ordered list of migration policies and applies them one by one. A
 * per-version table maps each target version to its policies. For an upgrade, the batches for
 * every version above the old one, up to the new one, are joined in ascending order. Downgrades
 * and equal versions yield no policies, and handleInTransaction runs the same work inside an
 * ORMLite transaction.
 */
package com.calvezo.app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.calvezo.util.Log;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extracts database upgrade policies and invokes them.
 */
public class DatabaseMigrationTool
{
    private static final String TAG = Log.makeLogTag(DatabaseMigrationTool.class);

    /**
     * Extracts database upgrade policies from dictionary(see {@link #generateDatabaseUpgradeDictionary})
     * and executes them outside of transaction.
     *
     * @param database the database.
     * @param connectionSource the provided database connection source.
     * @param oldVersion the old database version.
     * @param newVersion the new database version.
     */
    public void handle(final SQLiteDatabase database,
                       final ConnectionSource connectionSource,
                       final int oldVersion,
                       final int newVersion)
    {
        final List<MigrationPolicy> migrationPolicies = Lists.newArrayList();
        migrationPolicies.addAll(extractUpgradePolicies(database, connectionSource, oldVersion, newVersion));

        // Logs only when something will run, e.g. 1 to 2 logs an upgrade while 2 to 1 logs
        // nothing.
        if (migrationPolicies.size() > 0)
        {
            Log.i(TAG, "Applying database migration policies for database " +
                    (oldVersion > newVersion ? "downgrade" : "upgrade") +
                    " from version " + oldVersion + " to version " + newVersion);
        }

        for (final MigrationPolicy policy : migrationPolicies)
        {
            Log.i(TAG, "Applying " + policy.getClass().getSimpleName() + "...");
            // An exception thrown by a policy ends the loop, so the policies after it do not run.
            policy.apply();
        }
    }

    public void handleInTransaction(final SQLiteDatabase database,
                                    final ConnectionSource connectionSource,
                                    final int oldVersion,
                                    final int newVersion)
    {
        try
        {
            TransactionManager.callInTransaction(connectionSource, new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    handle(database, connectionSource, oldVersion, newVersion);
                    return null;
                }
            });
        }
        catch (final SQLException e)
        {
            // A failure is printed and swallowed here, so the caller gets no exception and cannot
            // tell that the migration failed.
            e.printStackTrace();
        }
    }

    private List<MigrationPolicy> extractUpgradePolicies(final SQLiteDatabase database,
                                                         final ConnectionSource connectionSource,
                                                         final int oldVersion,
                                                         final int newVersion)
    {
        final List<MigrationPolicy> result = Lists.newArrayList();
        // For oldVersion >= newVersion the result stays empty and the dictionary is never built.
        if (oldVersion < newVersion)
        {
            final ImmutableMap<Integer, ImmutableList<MigrationPolicy>> policiesDictionary =
                    generateDatabaseUpgradeDictionary(database, connectionSource);
            // Walks each version after the old one, e.g. 0 to 2 collects batch 1 then batch 2,
            // while 1 to 2 collects only batch 2.
            for (int i = oldVersion + 1; i <= newVersion; i++)
            {
                Log.i(TAG, "Extracting database migration policies for database upgrade from version: " + oldVersion + " to version: " + newVersion);
                // A version with no entry gives null and is skipped, so a version bump with no
                // data change needs no dictionary entry.
                final ImmutableList<MigrationPolicy> policiesBatch = policiesDictionary.get(i);
                if ((policiesBatch != null) && !policiesBatch.isEmpty())
                {
                    result.addAll(policiesBatch);
                }
            }

            if (result.size() > 0)
            {
                Log.i(TAG, "Extracted " + result.size() + " database upgrade migration policies.");
            }
        }
        return result;
    }

    /**
     * Generates dictionary with database upgrade migration policies.
     *
     * @param db the database.
     * @param connectionSource the provided database connection source.
     *
     * @return the dictionary with database upgrade migration policies.
     */
    private ImmutableMap<Integer, ImmutableList<MigrationPolicy>> generateDatabaseUpgradeDictionary(final SQLiteDatabase db,
                                                                                                    final ConnectionSource connectionSource)
    {
        // The policies are built anew on each call around the given database, so they act on the
        // connection being migrated.
        final ImmutableList<MigrationPolicy> migrationPolicies1 =  ImmutableList.of(
                new DownloadsMergeMigrationPolicy(db),
                new RecordingsMergeMigrationPolicy(db)
        );

        final ImmutableList<MigrationPolicy> migrationPolicies2 =  ImmutableList.of(
                new RecordingsIdIntToStringMigrationPolicy(db, connectionSource)
        );

        // Keys are target version numbers, so a new schema version needs a batch here under the
        // value DatabaseManager.DATABASE_VERSION is raised to.
        return ImmutableMap.of(
                1, migrationPolicies1,
                2, migrationPolicies2
        );
    }

}
