// Stand-in for AppConvert's init config (com.bytedance.ads:AppConvert, not rebuilt): switches and the
// callbacks that hand the SDK the app's own OAID and Android ID.
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.CustomAndroidIDCallback;
import com.bytedance.ads.convert.callback.CustomOaidCallback;

public class BDConvertConfig {

    private boolean enableLog;
    private boolean enableClipboard;
    private boolean enableOaid;
    private boolean enableAndroidId;
    private CustomOaidCallback oaidCallback;
    private CustomAndroidIDCallback androidIdCallback;

    public void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public void setEnableClipboard(boolean enable) {
        enableClipboard = enable;
    }

    public void setEnableOaid(boolean enable) {
        enableOaid = enable;
    }

    public void setEnableAndroidId(boolean enable) {
        enableAndroidId = enable;
    }

    public void setCustomOaidCallback(CustomOaidCallback callback) {
        oaidCallback = callback;
    }

    public void setCustomAndroidIDCallback(CustomAndroidIDCallback callback) {
        androidIdCallback = callback;
    }
}
