/*
 * Checks that AutoScrollView moves its content one pixel per speed interval on the main looper. It
 * also checks that the view holds still when turned off and resumes from where it stopped.
 */
package com.cyranor.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewTest {

    @Test
    public void scrollsOnePixelPerSpeedTickStopsWhenTurnedOffAndStartsAgain() {
        AutoScrollView view = new AutoScrollView(RuntimeEnvironment.getApplication());
        View text = new View(RuntimeEnvironment.getApplication());
        // A 5000-pixel child in a 500-pixel viewport leaves room to scroll far beyond 20 pixels.
        text.setMinimumHeight(5000);
        view.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring and laying out by hand gives the view a size without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);

        view.setSpeed(50L);
        view.setScrolled(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A speed of 50 ms over 500 ms of idle time is 10 ticks, so the view scrolls 10 pixels.
        assertEquals(10, view.getScrollY());

        view.setScrolled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, view.getScrollY());

        view.startAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Restarting adds another 10 pixels, for 20 in all.
        assertEquals(20, view.getScrollY());
    }
}
