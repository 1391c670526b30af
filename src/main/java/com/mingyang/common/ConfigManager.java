package com.mingyang.common;

import com.mingyang.common.bean.BaseConfig;

/**
 * Keeps the app's shared BaseConfig, registered at start-up.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private BaseConfig config;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** appId names the app the config belongs to; a process runs one app, so one config is kept. */
    public void setConfig(String appId, BaseConfig config) {
        this.config = config;
    }

    /** Null until setConfig ran in this process. */
    public BaseConfig getConfig() {
        return config;
    }
}
