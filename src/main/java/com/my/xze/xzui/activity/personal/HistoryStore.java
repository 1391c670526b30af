package com.my.xze.xzui.activity.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyranor.camera.utils.APP;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.xze.config.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The histories of device information the app has read, kept per key so the personal-information
 * page can list what was collected and when.
 */
public class HistoryStore {

    public static final String KEY_DEVICE_HISTORY = "device_history";
    public static final String KEY_BRAND_HISTORY = "brand_history";
    public static final String KEY_OAID_HISTORY = "oaid_history";

    private static final HistoryStore INSTANCE = new HistoryStore();

    public static HistoryStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<HistoryItem> getList(String key) {
        List<HistoryItem> items = new Gson().fromJson(prefs().getString(key, "[]"),
                new TypeToken<List<HistoryItem>>() {}.getType());
        return items == null ? new ArrayList<>() : items;
    }

    public synchronized void save(String key, List<HistoryItem> items) {
        prefs().edit().putString(key, new Gson().toJson(items)).apply();
    }

    private static SharedPreferences prefs() {
        return APP.getInstance().getSharedPreferences("history_store", Context.MODE_PRIVATE);
    }
}
