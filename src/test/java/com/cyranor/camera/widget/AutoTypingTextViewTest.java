/*
 * Checks that AutoTypingTextView reveals its text one character per timed step on the main looper
 * and stops typing after destroy.
 */
package com.cyranor.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoTypingTextViewTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void typesTheTextOneCharacterAtATimeUntilDestroyed() {
        AutoTypingTextView view = new AutoTypingTextView(RuntimeEnvironment.getApplication());
        view.appendText("你好世界，今天天气很好");
        idle(0);
        // idle(0) runs only what is due now, which is the first character.
        assertEquals("你", view.getTextView().getText().toString());
        idle(100);
        // 100 ms adds exactly one more character.
        assertEquals("你好", view.getTextView().getText().toString());

        view.destroy();
        idle(5_000);
        // Five more seconds add nothing, so destroy stops the stepping.
        assertEquals("你好", view.getTextView().getText().toString());
    }
}
