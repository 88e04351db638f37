/*
 * Turns a model of type T into a player DataSource; the implementations here return null when the
 * model cannot be played.
 */
package com.calvezo.app.source.factory;

import com.calvezo.player.source.DataSource;

public interface DataSourceFactory<T> {

    DataSource create(T model);

}
