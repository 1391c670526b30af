// Stand-in for MediaPicker's ScreenUtils (com.github.dmcBig:MediaPickerPoject, served only by JitPack).
package com.dmcbig.mediapicker.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
