/*
 * Runs each given configuration's apply in argument order and logs its class name first; with no
 * arguments nothing happens.
 */
package com.calvezo.app.database.configuration;

import com.calvezo.util.Log;

/**
 * Applies database configurations, such as triggers and foreign key constraints.
 */
public class DatabaseConfigurationTool
{
    private static final String TAG = Log.makeLogTag(DatabaseConfigurationTool.class);

    /**
     * Applies the provided {@param configs} from top to bottom.
     *
     * @param configs the database configuration objects.
     */
    public void configure(final DatabaseConfig... configs)
    {
        for (final DatabaseConfig config : configs)
        {
            // A null element fails here with a NullPointerException, before any later
            // configuration runs.
            Log.i(TAG, "Applying " + config.getClass().getSimpleName() + "...");
            config.apply();
        }
    }
}
