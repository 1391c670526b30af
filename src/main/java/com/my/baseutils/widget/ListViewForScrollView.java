/*
 * Swaps the parent's height spec for an AT_MOST one in onMeasure, so the list takes the height of
 * all its items instead of the space its parent offers. The width spec is kept, and the
 * constructors only forward to ListView.
 */
package com.my.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView to put inside a ScrollView: it doesn't scroll itself but measures tall enough to
 * show all its items, so the outer ScrollView scrolls them.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any height the parent asks for, even an exact one, is dropped. Shifting right by two leaves
     * the two top bits free for the mode that makeMeasureSpec adds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds: ListView then sums every item.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
