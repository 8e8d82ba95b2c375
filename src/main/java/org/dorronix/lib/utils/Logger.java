package org.dorronix.lib.utils;

import android.util.Log;

/**
 * Writes to android.util.Log. The static forms log under a given tag (or the default one); an
 * instance, made by LoggerFactory.getLogger, logs under its own tag.
 */
public class Logger {
    private static final String DEFAULT_TAG = "CloudMusic";

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        error(tag, msg);
    }
}
