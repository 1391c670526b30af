/*
 * Reads the list again from the "remote_config" preferences on every call and keeps no copy.
 */
package com.my.xze.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyranor.camera.utils.APP;

import java.util.Arrays;
import java.util.List;

/**
 * The backend's customer-service list: the tags of the apps whose contact entry is open, as the
 * settings request (RemoteConfig, 1145) stored it under "customerServiceList", comma-separated.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Null until the backend sent the list. */
    public List<String> getCustomerServiceList() {
        String value = APP.getInstance().getSharedPreferences("remote_config", Context.MODE_PRIVATE)
                .getString("customerServiceList", null);
        // An empty or missing value gives null; otherwise the string is split on commas without
        // trimming, e.g. "a,b" gives [a, b] and "a, b" gives [a, " b"]. The list is fixed-size, so
        // it can't be added to.
        return TextUtils.isEmpty(value) ? null : Arrays.asList(value.split(","));
    }
}
