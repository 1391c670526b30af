/*
 * Holds the application Context for the library and exposes the shared config from ConfigManager.
 * init must run before getContext returns anything but null.
 */
package com.mingyang.common;

import android.content.Context;

import com.mingyang.common.bean.BaseConfig;

/**
 * Entry point of the common library: the application Context it works with and the shared config.
 * After the system recreates the process, both are gone until the app sets them again, which is
 * what the base activities check when they restore their state.
 */
public class CommonManager {

    private static final CommonManager INSTANCE = new CommonManager();

    private Context context;

    private CommonManager() {
    }

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's, so an Activity passed in is not
        // kept alive by this singleton.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public BaseConfig getConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    /** The shared data the library works on: the config, null until the app registered it. */
    public BaseConfig getData() {
        // Same value as getConfig().
        return getConfig();
    }
}
