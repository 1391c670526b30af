/*
 * Thin wrappers around Toast.makeText(...).show() with LENGTH_SHORT. Like Toast itself, they need
 * a thread with a Looper, normally the main thread.
 */
package com.my.baseutils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The callers know it under several names (show, showToast, showText, showRes); they
 * all show the given text, or the string resource, for Toast.LENGTH_SHORT.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chosen over the CharSequence overload whenever the argument is an int. An int that is not a
     * string resource makes Resources throw NotFoundException.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }
}
