/*
 * Process-wide holder for the one BaseConfig. It also fetches the OAID into that config and
 * creates the tracker from its ad URL. The field is read at the moment each callback or call runs,
 * so a config set later is still used by an OAID answer that arrives afterwards.
 */
package com.mingyang.common;

import android.content.Context;

import com.mingyang.common.bean.BaseConfig;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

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

    /**
     * Asks the device for its OAID, keeps it in the config (when one is set) and then hands it to
     * the listener.
     */
    public void requestOaid(Context context, OnGetOaidListener listener) {
        // The application context is passed so that no Activity is held while the OAID answer is
        // pending.
        UMConfigure.getOaid(context.getApplicationContext(), oaid -> {
            // Read when the answer arrives, not when the request was made. With no config set, the
            // OAID goes only to the listener.
            BaseConfig current = config;
            if (current != null) {
                current.setOaid(oaid);
            }
            // Called unconditionally, so the listener must not be null.
            listener.onGetOaid(oaid);
        });
    }

    /**
     * Sets up the tracker of that namespace, sending to the config's ad url. An existing tracker is
     * kept unless recreate is true.
     */
    public void initTracker(String namespace, boolean recreate) {
        // With recreate false, an existing tracker for the namespace makes this a no-op.
        if (!recreate && Snowplow.getTracker(namespace) != null) {
            return;
        }
        BaseConfig current = config;
        // Uses CommonManager's context, so CommonManager.init must have run first; with no config
        // the URL passed is null.
        Snowplow.createTracker(CommonManager.getInstance().getContext(), namespace,
                current == null ? null : current.getAdUrl());
    }
}
