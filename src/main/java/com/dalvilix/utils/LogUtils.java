/*
 * Thin wrappers over android.util.Log that always log at error level; the boolean overload lets
 * callers gate output on a flag.
 */
package com.dalvilix.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs only when show is true, as set by the SHOW_LOG meta-data.
     */
    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
