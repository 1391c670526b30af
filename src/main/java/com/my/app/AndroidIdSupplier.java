/*
 * Supplies a fixed Android ID to the ad conversion SDK through its custom callback, and logs the
 * value each time it is read.
 */
package com.my.app;

public final class  AndroidIdSupplier implements com.bytedance.ads.convert.callback.CustomAndroidIDCallback {
    public final String androidId;

    public AndroidIdSupplier(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public final String get() {
        String it = androidId;
        com.socks.library.KLog.d("setCustomAndroidIDCallback Utils.getAndroidId() = " + it);

        return it;
    }
}
