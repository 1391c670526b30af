/*
 * Drives the compare page and the title editor on Robolectric by typing into their EditTexts,
 * clicking the commit views, and reading back TextViews, toasts and the stored topic. The title
 * test chains three activities. The result page's edit row starts EditActivity, and the intent it
 * started is used to build that editor. ReWriteActivity is built only after the commit, because it
 * must read the title the editor saved under the same preference key that SPUtils.put seeds at the
 * start.
 */
package com.my.xze.xzui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompareAndEditActivityTest {

    /** The rewrite's compare page: the rewrite's characters found in the original give the similarity and are coloured. */
    @Test
    public void rewriteIsComparedWithTheOriginal() {
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        ((EditText) compare.findViewById(R.id.m_original_et)).setText("我爱春天");
        ((EditText) compare.findViewById(R.id.m_rewrite_et)).setText("我喜欢春日");
        // The rewrite 我喜欢春日 has five characters, and two of them (我 and 春) appear in 我爱春天, so 2 of
        // 5 gives the 40% checked next.
        compare.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("相似度：40%", ((TextView) compare.findViewById(R.id.m_similarity_tv)).getText().toString());
        Spanned shown = (Spanned) ((TextView) compare.findViewById(R.id.m_compare_tv)).getText();
        // One coloured span per matched character gives two spans.
        assertEquals(2, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
        // 春 sits at index 3 of the rewrite and its span starts exactly there, so the spans are
        // placed on the rewrite's positions, not the original's.
        assertEquals(3, shown.getSpanStart(shown.getSpans(3, 4, ForegroundColorSpan.class)[0]));
    }

    /** Either text missing is refused before anything is compared. */
    @Test
    public void missingTextIsRefused() {
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        ((EditText) compare.findViewById(R.id.m_original_et)).setText("我爱春天");
        compare.findViewById(R.id.m_commit_tv).performClick();
        // Toasts are posted through the main looper, so it is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入原文和改写后的内容!", ShadowToast.getTextOfLatestToast());
        // The similarity view staying empty shows that no comparison ran after the refusal.
        assertEquals("", ((TextView) compare.findViewById(R.id.m_similarity_tv)).getText().toString());
    }

    /** The essay's title editor: the title page's "编辑题目" opens it, and the title saved is the one the essay writing uses. */
    @Test
    public void editedTitleIsKeptForTheEssay() {
        // Seeds the topic that the result page shows and the editor starts with; it differs from
        // the final title, so ReWriteActivity showing 我的梦想 proves the edit was stored.
        SPUtils.put("topic", "我的梦相");
        WriteResultActivity result = Robolectric.buildActivity(WriteResultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        result.findViewById(R.id.m_edit_ll).performClick();
        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        EditText title = edit.findViewById(R.id.m_title_et);
        assertEquals("我的梦相", title.getText().toString());
        // A title of one space counts as missing, so the editor refuses it and stays open.
        title.setText(" ");
        edit.findViewById(R.id.m_commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入作文标题!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        title.setText("我的梦想");
        edit.findViewById(R.id.m_commit_tv).performClick();
        // Finishing right after a valid commit shows that the title was accepted and the editor
        // closed itself.
        assertTrue(edit.isFinishing());

        // Built after the editor finished, so it reads the title as saved rather than the seeded
        // one.
        ReWriteActivity write = Robolectric.buildActivity(ReWriteActivity.class).setup().get();
        assertEquals("我的梦想", ((EditText) write.findViewById(R.id.m_title_et)).getText().toString());
    }
}
