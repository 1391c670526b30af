/*
 * Every read and write goes through one private preferences file, fetched again on each call.
 * saveWriteInfo stores a version as JSON and raises the recorded highest number, while
 * setCurrentTopic and getVersionCount share a separate key. Writes use apply, so later reads in
 * the process see them at once while the disk write happens in the background.
 */
package com.my.xze.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.app.XzeApplication;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.utils.GsonUtils;

/**
 * The essays of the photo-writing screens, kept on the device: each version of the current essay is
 * saved as "topic_N" (N from 1), the newest version number is the version count, and the highest
 * number ever saved is where the next essay's versions start.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();
    private static final String CURRENT_TOPIC = "current_topic";
    private static final String LAST_TOPIC = "last_topic";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences store() {
        // Goes through the application instance, so it works without any screen's Context.
        return XzeApplication.getInstance2().getSharedPreferences("write_info", Context.MODE_PRIVATE);
    }

    /** The highest version number saved so far (0 before the first essay). */
    public int getNextTopicId() {
        return store().getInt(LAST_TOPIC, 0);
    }

    public void saveWriteInfo(int index, WriteInfo writeInfo) {
        // The highest number only grows: with 3 recorded, saving index 2 keeps 3, and saving index
        // 5 makes it 5. Saving an index again overwrites that version's JSON.
        store().edit().putString("topic_" + index, GsonUtils.beanToJson(writeInfo))
                .putInt(LAST_TOPIC, Math.max(index, getNextTopicId())).apply();
    }

    /** The saved version under key ("topic_N"), or null. */
    public WriteInfo getWriteInfo(String key) {
        // The key is the whole "topic_N" string, not just the number.
        String json = store().getString(key, null);
        return json == null ? null : GsonUtils.jsonToBean(json, WriteInfo.class);
    }

    public void setCurrentTopic(int index) {
        store().edit().putInt(CURRENT_TOPIC, index).apply();
    }

    /** How many versions the result screen shows: the current essay's version number. */
    public int getVersionCount() {
        return store().getInt(CURRENT_TOPIC, 0);
    }
}
