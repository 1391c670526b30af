/*
 * Every message ends as a short toast on the application context. It is posted to the main looper
 * so that callers on worker threads can use it, and showToast and onError forward to showMessage.
 */
package com.my.xze.interfaces;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Mixin that shows messages to the user as toasts, from any thread.
 */
public interface ChatClient {

    default void showMessage(String msg) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(application(), msg, Toast.LENGTH_SHORT).show());
    }

    default void showToast(String msg) {
        showMessage(msg);
    }

    default void showToastRes(int resId) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(application(), resId, Toast.LENGTH_SHORT).show());
    }

    default void onError(String msg) {
        showMessage(msg);
    }

    /** The running Application, read the way com.cyranor.camera.utils.APP reads it. */
    private static Application application() {
        // This runs inside the posted runnable, so a failed lookup throws IllegalStateException on
        // the main thread rather than in the caller.
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
