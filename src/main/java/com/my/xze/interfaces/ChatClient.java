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
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The running Application, read the way com.cyranor.camera.utils.APP reads it.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    default void onError(String msg) {
        showMessage(msg);
    }

    default void showToast(String msg) {
        showMessage(msg);
    }
}
