/*
 * Sets a five-character limit on ChineseNumberEditText with a counter TextView and a length
 * listener attached, then sets text under and over the limit.
 */
package com.my.xze.utils.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChineseNumberEditTextTest {

    @Test
    public void textPastTheLimitIsCutAndTheCounterShowsCountOverLimit() {
        ChineseNumberEditText edit = new ChineseNumberEditText(RuntimeEnvironment.getApplication());
        TextView counter = new TextView(RuntimeEnvironment.getApplication());
        int[] lastLength = {-1};
        edit.setMaxLength(5);
        edit.setCountTextView(counter);
        edit.setOnEditListener(length -> lastLength[0] = length);

        // Under the limit the text is kept and the counter reads its length over the limit.
        edit.setText("一二三");
        assertEquals("3/5", counter.getText().toString());

        // Seven characters are cut to the first five. The listener gets the cut length, and the
        // cursor moves to the end of the kept text.
        edit.setText("一二三四五六七");
        assertEquals("一二三四五", edit.getText().toString());
        assertEquals("5/5", counter.getText().toString());
        assertEquals(5, lastLength[0]);
        assertEquals(5, edit.getSelectionEnd());
    }
}
