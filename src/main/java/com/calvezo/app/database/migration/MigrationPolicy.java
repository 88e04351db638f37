package com.calvezo.app.database.migration;

/**
 * Defines migration policy logic.
 *
 */
interface MigrationPolicy
{
    /**
     * Applies migration policy.
     */
    void apply();
}
