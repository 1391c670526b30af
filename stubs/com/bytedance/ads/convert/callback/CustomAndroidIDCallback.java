// Stand-in for AppConvert's Android ID callback (com.bytedance.ads:AppConvert, not rebuilt): the app
// hands over the Android ID it already has.
package com.bytedance.ads.convert.callback;

public interface CustomAndroidIDCallback {

    String get();
}
