// Stand-in for Toaster (com.github.getActivity:Toaster, served only by JitPack): init, setDebugMode
// and show, shown as a plain android.widget.Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public final class Toaster {

    private static Application sApplication;
    private static boolean sDebugMode;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    /**
     * Only stores the application here; the library also sets up its default toast style and
     * strategy in init.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void show(int id) {
        checkInitStatus();
        show(sApplication.getResources().getText(id));
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    public static void show(CharSequence text) {
        checkInitStatus();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sDebugMode) {
            Log.i("Toaster", text.toString());
        }
        // Text longer than 20 characters stays up for the long duration, as in the library.
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable showTask = () -> Toast.makeText(sApplication, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showTask.run();
        } else {
            HANDLER.post(showTask);
        }
    }

    private static void checkInitStatus() {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
    }
}
