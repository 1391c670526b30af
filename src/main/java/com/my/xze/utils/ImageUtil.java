/*
 * drawTextToLeftTop measures the text, copies the bitmap into a mutable one and draws on the copy,
 * leaving the input bitmap untouched. dp2px converts dp sizes to pixels with the screen density.
 */
package com.my.xze.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Picture helpers: text drawn onto a bitmap (a watermark) and dp to pixels.
 */
public class ImageUtil {

    /**
     * A copy of bitmap with text drawn in its top left corner: size is the text size in dp and the
     * text stands paddingLeft dp from the left edge and paddingTop dp from the top.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int size, int color,
                                           int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getConfig can return null for some bitmaps, and copy needs a concrete config, so
        // ARGB_8888 is used then.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap result = bitmap.copy(config, true);
        // drawText takes the baseline as y, so the text's height is added to bring the tops of the
        // glyphs down to paddingTop. For example, paddingTop 10 at density 2 with 30 px tall text
        // puts the baseline at 50.
        new Canvas(result).drawText(text, dp2px(context, paddingLeft), dp2px(context, paddingTop) + bounds.height(), paint);
        return result;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which truncates to 5.
        return (int) (dp * density + 0.5f);
    }
}
