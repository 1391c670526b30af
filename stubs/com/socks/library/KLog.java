// Stand-in for KLog (com.github.zhaokaiqiang.klog, not served): init, d, e and json, written to
// android.util.Log under the tag given to init, and only while init turned logging on.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {

    private static boolean IS_SHOW_LOG = true;
    private static String mGlobalTag = "KLog";
    private static final int JSON_INDENT = 4;

    private KLog() {
    }

    public static void init(boolean isShowLog, String tag) {
        IS_SHOW_LOG = isShowLog;
        mGlobalTag = tag;
    }

    public static void d(Object msg) {
        if (IS_SHOW_LOG) {
            Log.d(mGlobalTag, caller() + String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (IS_SHOW_LOG) {
            Log.e(mGlobalTag, caller() + String.valueOf(msg));
        }
    }

    public static void json(String tag, String jsonFormat) {
        if (!IS_SHOW_LOG) {
            return;
        }
        String message;
        try {
            String trimmed = jsonFormat == null ? "" : jsonFormat.trim();
            if (trimmed.startsWith("{")) {
                message = new JSONObject(trimmed).toString(JSON_INDENT);
            } else if (trimmed.startsWith("[")) {
                message = new JSONArray(trimmed).toString(JSON_INDENT);
            } else {
                message = jsonFormat;
            }
        } catch (JSONException e) {
            message = jsonFormat;
        }
        Log.d(tag == null ? mGlobalTag : tag, caller() + message);
    }

    /** "[ (File.java:42)#method ] " of the code that called the logger, as KLog prefixes each line. */
    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        StackTraceElement e = stack[2];
        return "[ (" + e.getFileName() + ":" + e.getLineNumber() + ")#" + e.getMethodName() + " ] ";
    }
}
