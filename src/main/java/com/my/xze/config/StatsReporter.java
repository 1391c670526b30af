/*
 * Records a start time per stage name in a map and, on finish, removes it and reports the elapsed
 * whole seconds to the log and to UmengUtil under the user id. Both methods lock the instance, so
 * starts and finishes from different threads do not corrupt the map.
 */
package com.my.xze.config;

import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.utils.UmengUtil;

import java.util.HashMap;
import java.util.Map;

import debug.log.util.DebugLog;

/**
 * Times the stages of making a video: start marks a stage, finish reports its outcome ("" for
 * success) and the seconds since its start as a usage event.
 */
public class StatsReporter {
    private static final StatsReporter instance = new StatsReporter();
    private final Map<String, Long> started = new HashMap<>();

    public static StatsReporter getInstance() {
        return instance;
    }

    public synchronized void start(String stage, String note) {
        started.put(stage, System.currentTimeMillis());
    }

    public synchronized void finish(String stage, String result, DBWorkInfo work) {
        Long begin = started.remove(stage);
        // Without a prior start the time is 0; integer division drops the remainder, so 2.9 s
        // reports as 2s.
        long seconds = begin == null ? 0 : (System.currentTimeMillis() - begin) / 1000;
        String outcome = result == null || result.isEmpty() ? "成功" : result;
        DebugLog.log(stage + " " + outcome + " " + seconds + "s");
        UmengUtil.useEventMapUserUse(UserSession.userId, outcome + " " + seconds + "s", stage);
    }
}
