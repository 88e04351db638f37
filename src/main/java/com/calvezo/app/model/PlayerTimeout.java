package com.calvezo.app.model;

/**
 * Contains load timeout data for internal player. It can return separately data for Wi-Fi and
 * other types of connections.
 */
public class PlayerTimeout {

    /**
     * -1 means the timeout was not set.
     */
    private final int mLoadTimeoutWifi;
    private final int mLoadTimeout3g;

    /**
     * Creates a new instance of timeout parameters for internal player.
     *
     * @param loadTimeoutWifi wi-fi connection timeout.
     * @param loadTimeout3g   other types of connection timeout.
     */
    public PlayerTimeout(int loadTimeoutWifi, int loadTimeout3g) {
        mLoadTimeoutWifi = loadTimeoutWifi;
        mLoadTimeout3g = loadTimeout3g;
    }

    /**
     * Creates a new instance of timeout parameters for internal player and sets timeouts to
     * default values.
     */
    public PlayerTimeout() {
        // Both timeouts are -1, which callers must treat as "use the default" rather than as a
        // real duration.
        this(-1, -1);
    }

    /**
     * Gets timeout for Wi-Fi connection or default value if timeout was not set.
     *
     * @return timeout for Wi-Fi connection.
     */
    public int getLoadTimeoutWifi() {
        return mLoadTimeoutWifi;
    }

    /**
     * Gets timeout for other types of connections or default value if timeout was not set.
     *
     * @return timeout for other types of connections.
     */
    public int getLoadTimeout3g() {
        return mLoadTimeout3g;
    }
}
