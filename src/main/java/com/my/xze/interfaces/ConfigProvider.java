/*
 * The thread helpers post to a Handler on the main looper. The state questions forward to the
 * running application from APP.getInstance when it also implements this interface.
 * application(self) returns null when the caller is the application itself, so the application's
 * own defaults fall back to "", false or nothing instead of calling themselves forever.
 */
package com.my.xze.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.cyranor.camera.utils.APP;

/**
 * Mixin that runs work on the main thread and answers the app-wide state the application keeps
 * (its OAID, whether it is in the foreground); screens that mix it in get the application's
 * answers.
 */
public interface ConfigProvider {

    default void post(Runnable runnable) {
        // A new Handler each time; the runnable always runs later, even when called from the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    default void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** The device's OAID as the application knows it; "" when the application keeps none. */
    default String fetchOaid() {
        ConfigProvider app = application(this);
        return app == null ? "" : app.fetchOaid();
    }

    /** Whether the remote config is fetched again when the next screen starts. */
    default void setResetOnStart(boolean resetOnStart) {
        ConfigProvider app = application(this);
        if (app != null) {
            app.setResetOnStart(resetOnStart);
        }
    }

    default boolean isAppForeground() {
        ConfigProvider app = application(this);
        return app != null && app.isAppForeground();
    }

    /** The running application when it is a ConfigProvider other than self, else null. */
    static ConfigProvider application(ConfigProvider self) {
        Object app = APP.getInstance();
        return app != self && app instanceof ConfigProvider ? (ConfigProvider) app : null;
    }
}
