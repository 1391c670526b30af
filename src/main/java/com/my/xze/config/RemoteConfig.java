package com.my.xze.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the backend hands out, as last stored on the device; each getter falls back to its
 * default until a value is stored.
 */
public class RemoteConfig {

    private static volatile RemoteConfig instance;
    private final SharedPreferences preferences;

    private RemoteConfig(Context context) {
        preferences = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    try {
                        // The running Application, read the way com.cyranor.camera.utils.APP reads it.
                        Application app = (Application) Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication").invoke(null);
                        instance = new RemoteConfig(app);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return instance;
    }

    /** Seconds each picture shows in a slideshow video. */
    public float getSinglePictureDuration() {
        return preferences.getFloat("singlePictureDuration", 4f);
    }
}
