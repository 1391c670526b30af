/*
 * A second singleton view of the shared config; it keeps no state of its own and reads
 * ConfigManager's value on every call.
 */
package com.mingyang.common;

import com.mingyang.common.bean.BaseConfig;

/**
 * The shared config as the screens reach it: the one ConfigManager keeps.
 */
public class CommonConfig {

    private static final CommonConfig INSTANCE = new CommonConfig();

    private CommonConfig() {
    }

    public static CommonConfig getInstance() {
        return INSTANCE;
    }

    /** Null until the app registered its config with ConfigManager. */
    public BaseConfig getConfig() {
        return ConfigManager.getInstance().getConfig();
    }
}
