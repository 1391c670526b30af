// Stand-in for ByteDance / Ocean-Engine AppConvert (com.bytedance.ads:AppConvert, called under obfuscated
// names), an ad-conversion tracking service that is not rebuilt: init takes the config and reports
// nothing. The member names are this stand-in's; the obfuscated call sites were mended to them.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public final class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private volatile BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config) {
        this.config = config;
    }
}
