/*
 * Creates PlayerPlugin instances; factories are registered with PlayerPluginManager.
 */
package com.calvezo.player;

public interface PlayerPluginFactory {

    PlayerPlugin create();
}
