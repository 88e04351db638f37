package com.calvezo.app.database.configuration;

/**
 * Contains logic for database configuration.
 *
 */
public interface DatabaseConfig
{
    /**
     * Applies database configuration.
     */
    void apply();
}
