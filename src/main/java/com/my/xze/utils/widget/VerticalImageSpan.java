/*
 * getSize widens the line's font metrics so the drawable fits centred on the middle of the text.
 * draw places the drawable at that same offset from the baseline, so the space reserved and the
 * picture drawn agree.
 */
package com.my.xze.utils.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line's middle instead of sitting on the baseline; a
 * drawable taller than the text makes the line taller on both sides.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int middle = (font.ascent + font.descent) / 2;
            int half = rect.height() / 2;
            // With ascent -40, descent 10 and a 60 px drawable, the middle is -15 and the line
            // grows to run from -45 to 15; a drawable shorter than the text keeps the font's
            // ascent and descent.
            fm.ascent = fm.top = Math.min(font.ascent, middle - half);
            fm.descent = fm.bottom = Math.max(font.descent, middle + (rect.height() - half));
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        int transY = y + (font.ascent + font.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
