package com.mingyang.common.bean;

/**
 * The app's shared request/tracking configuration (device, user and channel fields), built at
 * start-up by XzeApplication.initConfig and kept by ConfigManager.
 */
public class BaseConfig {
}
