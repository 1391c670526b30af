/*
 * A static, non-instantiable helper whose single Handler is bound to the main looper when the
 * class loads.
 */
package com.cyranor.camera.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a piece of work on the main thread: at once when the caller is already on it, otherwise
 * posted to the main looper.
 */
public final class MainThreadRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void runOnMainThread(Runnable runnable) {
        // An inline run finishes before runOnMainThread returns, while a post returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
