// Stand-in for AppConvert's OAID callback (com.bytedance.ads:AppConvert, not rebuilt): the app hands
// over the OAID it already has.
package com.bytedance.ads.convert.callback;

public interface CustomOaidCallback {

    String get();
}
