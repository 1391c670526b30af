/*
 * A centred TextView drawn over one GradientDrawable that is reused for its whole life. The
 * constructor reads the two colours and the radius from XML or falls back to the defaults.
 * setBgColor later swaps the colours on the same drawable, so the corner radius set here stays.
 */
package com.my.baseutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.my.app.R;

/**
 * A text button on a rounded, left-to-right gradient (gv_startColor to gv_endColor, corners of
 * gv_radius). {@link #setBgColor} puts a single colour in place of the gradient.
 */
public class GradientView extends AppCompatTextView {

    private static final int DEFAULT_START_COLOR = 0xFF8A5CFF;
    private static final int DEFAULT_END_COLOR = 0xFF4C7DFF;

    private final GradientDrawable background = new GradientDrawable();

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        // Passes the platform text-view style so that text attributes behave as for an ordinary
        // TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is not passed here, so the gv_ values come only from the XML attributes or
        // the defaults below; null attrs give all defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
        int startColor = a.getColor(R.styleable.GradientView_gv_startColor, DEFAULT_START_COLOR);
        int endColor = a.getColor(R.styleable.GradientView_gv_endColor, DEFAULT_END_COLOR);
        // A dimension in pixels; the default 0 gives square corners.
        float radius = a.getDimension(R.styleable.GradientView_gv_radius, 0f);
        // The values are copied out before recycle(), after which the TypedArray must not be read.
        a.recycle();
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        background.setColors(new int[]{startColor, endColor});
        background.setCornerRadius(radius);
        setBackground(background);
        setGravity(Gravity.CENTER);
    }

    /** Fills the view with one colour instead of the gradient; the corners stay. */
    public void setBgColor(int color) {
        // Two equal stops make a solid fill while it stays a GradientDrawable.
        background.setColors(new int[]{color, color});
        invalidate();
    }
}
