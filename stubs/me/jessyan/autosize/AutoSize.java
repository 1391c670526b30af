// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served): checkAndInit remembers the screen's
// original metrics; autoConvertDensity rescales a DisplayMetrics so the screen is sizeInDp wide (or high).
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

public final class AutoSize {

    private static Application sApplication;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static float sInitDensity;
    private static float sInitScaledDensity;

    private AutoSize() {
    }

    public static boolean checkInit() {
        return sApplication != null;
    }

    public static void checkAndInit(Application application) {
        if (checkInit()) {
            return;
        }
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        sInitDensity = dm.density;
        sInitScaledDensity = dm.scaledDensity;
        sApplication = application;
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        convert(activity.getResources().getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        if (sApplication != null) {
            convert(sApplication.getResources().getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        }
    }

    static void convert(DisplayMetrics dm, float sizeInDp, boolean isBaseOnWidth) {
        if (!checkInit() || sizeInDp <= 0) {
            return;
        }
        // The size used is the one recorded by checkAndInit, so a later rotation is not seen. The
        // library updates it on configuration changes.
        int screenSize = isBaseOnWidth ? sScreenWidth : sScreenHeight;
        float targetDensity = screenSize / sizeInDp;
        dm.density = targetDensity;
        dm.densityDpi = (int) (targetDensity * 160);
        dm.scaledDensity = targetDensity * (sInitScaledDensity / sInitDensity);
    }
}
