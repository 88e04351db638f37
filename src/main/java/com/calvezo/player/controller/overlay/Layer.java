/*
 * Names the overlay layers. Each constant carries a priority that this package can set, and it is
 * shared everywhere because enum constants are singletons.
 */
package com.calvezo.player.controller.overlay;

public enum Layer {
    IDLE,
    PLAYBACK,
    CONTROLS,
    ERROR,
    WAITING_FOR_CONNECTION,
    EMPTY;

    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 1;
    private int mPriority = PRIORITY_NORMAL;

    public int getPriority() {
        return mPriority;
    }

    void setPriority(int priority) {
        mPriority = priority;
    }

}
