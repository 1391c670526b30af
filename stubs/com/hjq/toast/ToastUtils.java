// Stand-in for Toaster's older entry class ToastUtils (com.github.getActivity:Toaster, served only by
// JitPack): show hands on to Toaster.
package com.hjq.toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        Toaster.show(text);
    }
}
