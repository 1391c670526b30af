/*
 * Lazily creates one helper per process, and that helper owns a single SDK object. Every accessor
 * goes through the synchronized getInstance, so concurrent first calls still get one instance. The
 * SDK object is created with the helper and never replaced, so initDeviceIdId configures the same
 * object that getGravityEngineSDK returns.
 */
package com.my.xze.utils;

import cn.belnoro.android.GravityEngineSDK;

/**
 * Holds the one analytics SDK object the screens report to (screen views, user properties).
 */
public class GravityEngineHelper {

    private static GravityEngineHelper instance;

    /**
     * final: the object handed out by getGravityEngineSDK is always the one that initDeviceIdId
     * set the client id on.
     */
    private final GravityEngineSDK gravityEngineSDK = new GravityEngineSDK();

    private GravityEngineHelper() {
    }

    public static synchronized GravityEngineHelper getInstance() {
        if (instance == null) {
            instance = new GravityEngineHelper();
        }
        return instance;
    }

    /**
     * Called once the user has accepted the privacy terms (XzeApplication.initSdks), which is when
     * the SDK may start; the stand-in SDK needs no start-up, so both forms give the same helper.
     */
    public static GravityEngineHelper getInstance(boolean init) {
        return getInstance();
    }

    public GravityEngineSDK getGravityEngineSDK() {
        return gravityEngineSDK;
    }

    /** Gives the SDK the device's Android ID, which it reports as its client id. */
    public static void initDeviceIdId(String androidId) {
        getInstance().gravityEngineSDK.setClientId(androidId);
    }
}
