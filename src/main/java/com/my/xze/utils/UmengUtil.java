/*
 * Every method is a static no-op. A call returns at once and reads none of its arguments, so nulls
 * are accepted. It needs nothing set up first and may be called from any thread.
 */
package com.my.xze.utils;

import android.content.Context;

/**
 * The app's usage-event reporting to the UMeng analytics service. That service is not part of
 * this build, so the events are accepted and recorded nowhere.
 */
public class UmengUtil {

    /** A feature opened from a page, e.g. ("首页", "智能写作"). */
    public static void exportEvent(String page, String feature) {
    }

    /** The outcome of one use of a feature: (user or event id, result, feature). */
    public static void useEventMapUserUse(String userId, String result, String feature) {
    }

    /** The outcome of one use of a feature: (code, user or event id, result, feature). */
    public static void useEventMapUserUse(String code, String userId, String result, String feature) {
    }

    public static void event(Context context, String eventId) {
    }

    public static void useEvent(String userId, String feature) {
    }
}
