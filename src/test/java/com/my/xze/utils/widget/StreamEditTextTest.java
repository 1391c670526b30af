/*
 * Robolectric tests for StreamEditText, driven by the main looper's simulated clock. Chunks queued
 * with setTypingText are typed out over time, and an empty chunk ends the stream. The stream
 * listener fires only once typing has caught up with everything queued. A second test checks that
 * markdown is displayed rendered while getMarkDownText still returns the source.
 */
package com.my.xze.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamEditTextTest {

    @Test
    public void closeComesOnceAfterEverythingQueuedIsTyped() {
        StreamEditText edit = new StreamEditText(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda increment the counter, since a captured local must
        // be effectively final.
        int[] closes = {0};

        edit.setTypingText("你好，");
        edit.setTypingText("世界");
        edit.setOnStreamListener(() -> {
            closes[0]++;
            assertEquals("你好，世界", edit.getText().toString());
        });
        // The empty chunk closes the stream, but isTyping stays true because the queued characters
        // have not been typed yet.
        edit.setTypingText("");
        assertTrue(edit.isTyping());
        // After 60 ms of simulated time, typing is still running and no close has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(edit.isTyping());
        assertEquals(0, closes[0]);

        // Two simulated seconds let every queued character be typed. The listener then fires
        // exactly once, and its own assertion checks the full text at that moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(edit.isTyping());
        assertEquals(1, closes[0]);

        // The stream closes after typing caught up: the empty chunk still reports it.
        edit.setOnStreamListener(() -> closes[0]++);
        edit.setTypingText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, closes[0]);
        assertEquals("你好，世界", edit.getText().toString());
    }

    @Test
    public void markdownIsShownRenderedAndCopiedAsSource() {
        StreamEditText edit = new StreamEditText(RuntimeEnvironment.getApplication());
        // The second argument marks the text as markdown, so the widget shows it rendered but
        // keeps the source.
        edit.setTypingText("# 标题\n- **要点**", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("标题\n• 要点", edit.getText().toString());
        assertEquals("# 标题\n- **要点**", edit.getMarkDownText());
    }
}
