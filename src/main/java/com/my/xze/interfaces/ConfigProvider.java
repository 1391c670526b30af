package com.my.xze.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * Mixin that runs work on the main thread.
 */
public interface ConfigProvider {

    default void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    default void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
