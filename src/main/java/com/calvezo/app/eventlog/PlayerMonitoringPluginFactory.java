/*
 * Returns a new PlayerMonitoringPlugin on every create call, so no plugin instance is shared
 * between callers.
 */
package com.calvezo.app.eventlog;

import com.calvezo.player.PlayerPlugin;
import com.calvezo.player.PlayerPluginFactory;

public class PlayerMonitoringPluginFactory implements PlayerPluginFactory {
    @Override
    public PlayerPlugin create() {
        return new PlayerMonitoringPlugin();
    }
}
