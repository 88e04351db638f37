/*
 * Holds player settings as mutable static fields grouped in nested holder classes, so they can be
 * changed at runtime before use. LocalPlayer extends Player, so Player's settings can also be
 * reached through LocalPlayer.
 */
package com.calvezo.player;

import android.graphics.Color;

public abstract class Config {

    public static final String TAG = "FPlayer";

    public abstract static class View {
        public static int BACKGROUND_COLOR = Color.BLACK;
    }

    public abstract static class Player {
        public static boolean CHANGE_STREAM_QUALITY_ON_ERROR = true;
    }

    public abstract static class OverlayController {
        public static int SHOW_TIMEOUT = 3000;

        public static boolean CONTROLS_ANIMATION_ENABLED = true;
    }

    public abstract static class LocalPlayer extends Player {
        public static int WAIT_FOR_NETWORK_CONNECTION = 5000;
    }
}
