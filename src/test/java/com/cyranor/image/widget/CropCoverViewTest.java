/*
 * Checks that CropCoverView keeps a fixed aspect ratio while one edge is dragged. The view is
 * measured at an exact size, and then it is driven with synthetic touch events.
 */
package com.cyranor.image.widget;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropCoverViewTest {

    @Test
    public void draggingAnEdgeWithAFixedRatioKeepsTheRatio() {
        CropCoverView view = new CropCoverView(RuntimeEnvironment.getApplication());
        int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(exactly1000, exactly1000);
        // A 1000 px view with 100 px margins on every side leaves an 800 by 800 cut area. The area
        // is reported relative to the margins' top-left corner.
        view.setMargins(100, 100, 100, 100);
        assertArrayEquals(new float[]{0, 0, 800, 800}, view.getCutArea(), 0.01f);

        view.setRatio(2f);
        // x=900 is the right edge in view coordinates (100 margin plus 800 width), so this press
        // grabs that edge.
        touch(view, MotionEvent.ACTION_DOWN, 900, 500);
        touch(view, MotionEvent.ACTION_MOVE, 700, 500);
        touch(view, MotionEvent.ACTION_UP, 700, 500);

        // The right edge moved in by 200 and the height followed: 600 wide, 300 high.
        assertArrayEquals(new float[]{0, 0, 600, 300}, view.getCutArea(), 0.01f);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
