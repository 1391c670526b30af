package com.my.xze.utils;

import android.content.res.Resources;

/** Density-independent sizes in pixels of this screen. */
public class DisplayUtil {

    public static int dipToPx(int dip) {
        return dp2px(dip);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
