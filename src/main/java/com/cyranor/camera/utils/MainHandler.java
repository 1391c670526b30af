/*
 * runOnMain compares the caller's looper with this handler's, so "main" means the given looper,
 * not necessarily the app's main thread.
 */
package com.cyranor.camera.utils;

import android.os.Handler;
import android.os.Looper;

/** A handler on the given looper that runs work there, at once when already on it. */
public class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
    }

    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == getLooper()) runnable.run();
        else post(runnable);
    }
}
