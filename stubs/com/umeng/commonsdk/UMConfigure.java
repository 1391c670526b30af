// Stand-in for UMeng common (com.umeng.umsdk:common), an analytics service that is not rebuilt: the
// pre-init before consent, the full init after it, and the device's OAID. Nothing is recorded or sent.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean preInited;
    private static volatile boolean inited;

    private UMConfigure() {
    }

    /** Before consent: keeps the key and channel, collects nothing. */
    public static void preInit(Context context, String appKey, String channel) {
        preInited = true;
    }

    /** After consent. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        inited = true;
    }

    /**
     * The OAID comes from the phone maker's identifier service, which this device doesn't have: the
     * listener is answered at once with an empty OAID.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }
}
