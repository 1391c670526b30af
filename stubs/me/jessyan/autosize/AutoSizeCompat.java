// Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan:autosize, not served): the same density
// conversion as AutoSize, applied to a Resources object.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.convert(resources.getDisplayMetrics(), sizeInDp, isBaseOnWidth);
    }
}
