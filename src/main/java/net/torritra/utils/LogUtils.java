/*
 * Logs at debug, info or error level, but only when the caller's flag is true.
 */
package net.torritra.utils;

import android.util.Log;

/**
 * android.util.Log behind a per-call switch.
 */
public class LogUtils {

    public static void log(boolean on, String tag, String msg) {
        if (on) Log.d(tag, msg);
    }

    public static void info(boolean on, String tag, String msg) {
        if (on) Log.i(tag, msg);
    }

    public static void error(boolean on, String tag, String msg) {
        if (on) Log.e(tag, msg);
    }
}
