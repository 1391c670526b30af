package debug.log.util;

import android.util.Log;

/**
 * The app's debug logger, written to logcat.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
