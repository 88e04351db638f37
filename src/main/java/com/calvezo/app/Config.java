package com.calvezo.app;

/**
 * Holds static switches read at runtime; the nested class groups those that affect on-demand video
 * playback.
 */
public abstract class Config {

    public static abstract class Demand {
        /**
         * Set this to True in order to use stub video, and not api-provider url
         */
        public static boolean USE_TEST_VIDEO_STUB = false;

        /**
         * This URL would be used if USE_TEST_VIDEO_STUB is true
         */
        public static String TEST_VIDEO_STUB_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    }

}
