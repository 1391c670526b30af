// Stand-in for the Snowplow Android tracker (com.snowplowanalytics:snowplow-android-tracker; the
// served 1.7.1 lacks this v2+ API), a tracking service that is not rebuilt: trackers by namespace.
// Nothing is tracked or sent.
package com.snowplowanalytics.snowplow;

import android.content.Context;

import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Snowplow {

    private static final Map<String, TrackerController> TRACKERS = new ConcurrentHashMap<>();

    private Snowplow() {
    }

    /** A new tracker under the namespace, replacing one of the same name. */
    public static TrackerController createTracker(Context context, String namespace, String endpoint) {
        TrackerController tracker = new TrackerController(namespace, endpoint);
        TRACKERS.put(namespace, tracker);
        return tracker;
    }

    /** Null when no tracker of that namespace was created. */
    public static TrackerController getTracker(String namespace) {
        return TRACKERS.get(namespace);
    }
}
