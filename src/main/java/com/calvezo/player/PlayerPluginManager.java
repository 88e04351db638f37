/*
 * Process-wide singleton registry of plugin factories, keyed by each factory's concrete class, so
 * registering a second instance of the same class replaces the first. The map is wrapped by
 * Collections.synchronizedMap for access from several threads. getFactories gives package code a
 * view of the map's values that is backed by the map.
 */
package com.calvezo.player;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PlayerPluginManager {

    private Map<Class<? extends PlayerPluginFactory>, PlayerPluginFactory> mListenerFactories = Collections.synchronizedMap(
            new HashMap<Class<? extends PlayerPluginFactory>, PlayerPluginFactory>());

    private static volatile PlayerPluginManager instance;

    private PlayerPluginManager() {
    }

    /**
     * Double-checked locking: the volatile field plus a local copy let later calls return after a
     * single read, while the lock makes sure only one instance is built.
     */
    public static PlayerPluginManager getInstance() {
        PlayerPluginManager localInstance = instance;
        if (null == localInstance) {
            synchronized (PlayerPluginManager.class) {
                localInstance = instance;
                if (null == localInstance) {
                    instance = localInstance = new PlayerPluginManager();
                }
            }
        }
        return localInstance;
    }

    public void registerFactory(PlayerPluginFactory listenerFactory) {
        mListenerFactories.put(listenerFactory.getClass(), listenerFactory);
    }

    public void unregisterFactory(Class<? extends PlayerPluginFactory> privideFactoryClass) {
        mListenerFactories.remove(privideFactoryClass);
    }

    /* package */ Collection<PlayerPluginFactory> getFactories() {
        return mListenerFactories.values();
    }
}
