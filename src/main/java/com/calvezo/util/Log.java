/*
 * Each logging method hands its tag, message and throwable to the android.util.Log method of the
 * same level, passing the message through String.valueOf first. The d and wtf overloads that take
 * no tag use DEFAULT_TAG instead.
 */
package com.calvezo.util;

/**
 * A thin wrapper over {@link android.util.Log} with the app's log tags.
 */
public final class Log {

    /**
     * The tag used by the overloads of d and wtf that are given no tag.
     */
    private static final String DEFAULT_TAG = "CalveZo";

    private Log() {
    }

    /**
     * Gives the class's simple name, without its package, for callers to keep and pass as a tag.
     */
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so android.util.Log is never
        // handed a null message; every level below does the same.
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, String.valueOf(msg), tr);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void wtf(String tag, Throwable tr) {
        // Only the throwable is logged here; no message text goes with it.
        android.util.Log.wtf(tag, tr);
    }

    public static void wtf(Throwable tr) {
        wtf(DEFAULT_TAG, tr);
    }
}
