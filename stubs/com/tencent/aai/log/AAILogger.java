// Stand-in for Tencent AAI speech recognition (not served): the SDK's logger, on android.util.Log.
package com.tencent.aai.log;

import android.util.Log;

public class AAILogger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
