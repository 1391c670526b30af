/*
 * Stores each history as a JSON array of HistoryItem under its own key, all in one private
 * preferences file, history_store, read and written whole through Gson. getList decodes a fresh
 * list on every call, so callers change their copy and hand it back to save to keep it; query is
 * the same read. Each call is synchronized on the single instance, but a caller's read, change and
 * save are separate steps.
 */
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

    /**
     * Each key names one JSON array entry in the preferences file.
     */
    public static final String KEY_DEVICE_HISTORY = "device_history";
    public static final String KEY_BRAND_HISTORY = "brand_history";
    public static final String KEY_OAID_HISTORY = "oaid_history";
    /** The personal-information page's kinds; the device information is the device history above. */
    public static final String KEY_DEVICE_INFO = KEY_DEVICE_HISTORY;
    public static final String KEY_DEVICE_APP = "device_app_history";
    public static final String KEY_CLIPBOARD = "clipboard_history";
    public static final String KEY_SAFETY_A = "safety_a_history";
    public static final String KEY_SAFETY_B = "safety_b_history";
    public static final String KEY_SAFETY_C = "safety_c_history";
    public static final String KEY_CRASH = "crash_history";
    public static final String KEY_ACCOUNT = "account_history";
    public static final String KEY_NETWORK = "network_history";
    public static final String KEY_THIRD_APPS = "third_apps_history";
    public static final String KEY_UI = "ui_history";
    /** Counts kept in the app's settings (SPUtils), not as histories. */
    public static final String KEY_PHONE_COUNT = "phone_count";
    public static final String KEY_THIRD_COUNT = "third_count";

    /**
     * Created eagerly; every caller shares it and its lock.
     */
    private static final HistoryStore INSTANCE = new HistoryStore();

    public static HistoryStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<HistoryItem> getList(String key) {
        // An absent key reads as "[]" and gives an empty list.
        List<HistoryItem> items = new Gson().fromJson(prefs().getString(key, "[]"),
                new TypeToken<List<HistoryItem>>() {}.getType());
        // Gson returns null for stored text such as "null", which is replaced by a new empty list,
        // so callers never get null.
        return items == null ? new ArrayList<>() : items;
    }

    public List<HistoryItem> query(String key) {
        return getList(key);
    }

    public synchronized void save(String key, List<HistoryItem> items) {
        // apply writes to disk in the background, while the in-memory preferences hold the new
        // value at once.
        prefs().edit().putString(key, new Gson().toJson(items)).apply();
    }

    private static SharedPreferences prefs() {
        // Looked up through APP.getInstance() on every call.
        return APP.getInstance().getSharedPreferences("history_store", Context.MODE_PRIVATE);
    }
}
