/*
 * Sends messages to logcat under one shared tag. The many methods differ only in level (d, i, w or
 * e) and in name. The exceptions are logWithTag, which takes its own tag, and printError, which
 * puts the place before the message.
 */
package debug.log.util;

import android.util.Log;

/**
 * The app's debug logger, written to logcat.
 */
public class DebugLog {

    /**
     * Filtering logcat on this tag shows every message except those from logWithTag.
     */
    private static final String TAG = "DebugLog";

    public static void log(Object msg) {
        // String.valueOf turns a null message into the text null instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void print(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logDebug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logJson(String json) {
        Log.d(TAG, String.valueOf(json));
    }

    /** Logs under the caller's tag instead of the shared one. */
    public static void logWithTag(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Logs an error with the place it happened, e.g. printError("initFont", message). */
    public static void printError(String where, Object msg) {
        // For example, printError("initFont", "missing") logs initFont: missing at error level.
        Log.e(TAG, where + ": " + msg);
    }
}
