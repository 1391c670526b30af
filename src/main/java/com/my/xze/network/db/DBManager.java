/*
 * Stores each work as JSON in shared preferences through SPUtils, under a key built from the
 * work's key, using the single shared instance.
 */
package com.my.xze.network.db;

import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;

/** Keeps the works made on the device, one JSON record per work key. */
public class DBManager {
    private static final DBManager INSTANCE = new DBManager();

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public void save(DBWorkInfo work) {
        if (work != null) {
            // A work whose key is "42" is written under "work_info_42". Saving that key again
            // overwrites it, and a null work is ignored.
            SPUtils.put("work_info_" + work.key, GsonUtils.beanToJson(work));
        }
    }
}
