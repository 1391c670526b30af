/*
 * Replaces the height spec in onMeasure with an AT_MOST one, so the grid is measured as tall as
 * all of its rows rather than as tall as the space its parent offers. The width spec passes
 * through unchanged, and the three constructors only forward to GridView.
 */
package com.my.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView to put inside a ScrollView: it doesn't scroll itself but measures tall enough to
 * show all its rows, so the outer ScrollView scrolls them.
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The incoming height spec is ignored, even an EXACTLY one from a fixed layout height.
     * Shifting right by two keeps the size clear of the two high bits where a MeasureSpec stores
     * its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds: GridView then sums every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
