/*
 * Checks FlowLayout wrapping by measuring three fixed-size tags in a 110-pixel-wide exact width
 * and then laying them out.
 */
package com.my.xze.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void aTagThatDoesNotFitStartsTheNextRow() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(40, 20);
            lp.rightMargin = 10;
            lp.bottomMargin = 10;
            tag.setLayoutParams(lp);
            flow.addView(tag);
        }
        // Each tag takes 40 + 10 = 50 pixels across, so two fit in 110 pixels (100) but a third
        // would need 150 and wraps. Each row takes 20 + 10 = 30 pixels, so two rows give a height
        // of 60 and the third tag's top is 30.
        flow.measure(View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 110, flow.getMeasuredHeight());

        assertEquals(60, flow.getMeasuredHeight());
        assertEquals(50, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(30, flow.getChildAt(2).getTop());
    }
}
