/*
 * Covers the essay flow. ReWriteActivity sends a title, a requirement and a length, and the result
 * is saved through AppConfig under a new topic version. WriteResultActivity shows that saved essay
 * paragraph by paragraph, ReParagraphActivity stores a rewrite of one paragraph, and the record
 * dialog copies that rewrite back into the essay. AppConfig is the shared state that every step
 * reads back from. Later tests cover the empty-title refusal, the share screen that loads an essay
 * by index, and PhotoWriteActivity turning a photographed title into a new essay.
 */
package com.my.xze.xzui.activity.home;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static com.my.xze.xzui.activity.home.AICreateActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.AppConfig;
import com.my.xze.manager.bean.WriteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReWriteActivityTest extends BackendTest {

    /**
     * A ListView creates no rows until it is measured and laid out. This forces a layout 1000
     * pixels wide, with the height left unconstrained for measuring and set to 2000 for layout.
     * getChildAt counts from the first visible row, which is row 0 here because the list is never
     * scrolled.
     */
    private static View paragraph(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /**
     * The title, requirement and length make the essay (prompt 250), saved as version 1 and
     * shown paragraph by paragraph; a paragraph rewritten (prompt 251) can be taken into the essay.
     */
    @Test
    public void essayIsWrittenShownAndAParagraphRewritten() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000171");
        // Read before the essay is created, because the save is expected to use the next topic id;
        // version is therefore the number the new essay is stored under.
        int version = AppConfig.getInstance().getNextTopicId() + 1;
        ReWriteActivity write = Robolectric.buildActivity(ReWriteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.m_title_et)).setText("我的梦想");
        ((EditText) write.findViewById(R.id.m_content_et)).setText("写成记叙文");
        GridView sizes = write.findViewById(R.id.m_size_gv);
        // Picks the third length option, which is where the 200-300 in the second paragraph comes
        // from.
        sizes.performItemClick(null, 2, 2);
        write.findViewById(R.id.m_commit_tv).performClick();
        // peek leaves the intent queued, so the wait does not consume the intent that the next
        // line reads.
        run(() -> shadowOf(write).peekNextStartedActivity() != null);
        Intent result = shadowOf(write).getNextStartedActivity();
        assertEquals(WriteResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(version, AppConfig.getInstance().getVersionCount());
        WriteInfo essay = AppConfig.getInstance().getWriteInfo("topic_" + version);
        assertEquals("我的梦想", essay.topic);
        assertEquals(2, essay.paragraphs.size());
        assertEquals("以“我的梦想”为题，写成记叙文。", essay.paragraphs.get(0).paragraph);
        assertEquals("全文约200-300字，写我的梦想的经过。", essay.paragraphs.get(1).paragraph);

        WriteResultActivity shown = Robolectric.buildActivity(WriteResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView paragraphs = shown.findViewById(R.id.m_article_lv);
        assertEquals(2, paragraphs.getAdapter().getCount());
        assertEquals("我的梦想", ((TextView) shown.findViewById(R.id.m_topic_tv)).getText().toString());

        // Tapping the rewrite label inside the first row opens ReParagraphActivity. Tapping the
        // row itself, further down, opens the record dialog instead.
        paragraph(paragraphs, 0).findViewById(R.id.m_rewrite_tv).performClick();
        Intent again = shadowOf(shown).getNextStartedActivity();
        assertEquals(ReParagraphActivity.class.getName(), again.getComponent().getClassName());
        ReParagraphActivity rewrite = Robolectric.buildActivity(ReParagraphActivity.class, again).setup().get();
        ((EditText) rewrite.findViewById(R.id.m_input_et)).setText("更生动");
        rewrite.findViewById(R.id.m_commit_tv).performClick();
        // The rewrite screen finishes once the rewrite is stored, so finishing is the signal that
        // AppConfig can be read.
        run(rewrite::isFinishing);
        WriteInfo saved = AppConfig.getInstance().getWriteInfo("topic_" + version);
        // The rewrite is stored in the first paragraph's changes list, which holds the records the
        // dialog later offers.
        assertEquals("按“更生动”重写：以“我的梦想”为题，写成记叙文。", saved.paragraphs.get(0).changes.get(0).paragraph);

        // The rewrites are offered in the record dialog; using one puts it into the essay.
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out the same first row again; clicking it opens the dialog that lists that
        // paragraph's rewrites.
        paragraph(paragraphs, 0).performClick();
        android.app.Dialog records = ShadowDialog.getLatestDialog();
        records.findViewById(R.id.m_use_tv).performClick();
        assertEquals("按“更生动”重写：以“我的梦想”为题，写成记叙文。",
                AppConfig.getInstance().getWriteInfo("topic_" + version).paragraphs.get(0).paragraph);
    }

    /** An empty title is refused before anything is sent. */
    @Test
    public void emptyTitleIsRefused() {
        ReWriteActivity write = Robolectric.buildActivity(ReWriteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.m_title_et)).setText("");
        write.findViewById(R.id.m_commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入作文标题!", ShadowToast.getTextOfLatestToast());
        // peek is used here, so an empty queue reads as null; null means the title check stopped
        // the commit before any screen opened.
        assertTrue(shadowOf(write).peekNextStartedActivity() == null);
    }

    /** The essay's share: the essay picture is saved to the gallery, then handed to WeChat (missing here). */
    @Test
    public void essayPictureIsSavedForSharing() {
        WriteInfo essay = new WriteInfo();
        essay.topic = "我的梦想";
        essay.numbers = "12";
        essay.paragraphs = new java.util.ArrayList<>();
        com.my.xze.manager.bean.ParagraphInfo first = new com.my.xze.manager.bean.ParagraphInfo();
        first.paragraph = "我想当一名老师。";
        essay.paragraphs.add(first);
        // Saved directly under index 7, the same value passed as the index extra, so the share
        // screen loads this essay without sending a request.
        AppConfig.getInstance().saveWriteInfo(7, essay);
        ShareWriteActivity share = Robolectric.buildActivity(ShareWriteActivity.class,
                new Intent().putExtra("index", 7)).setup().get();
        // Each paragraph is shown indented by six spaces and followed by a newline.
        assertEquals("      我想当一名老师。\n", ((TextView) share.findViewById(R.id.m_article_tv)).getText().toString());
        View picture = share.findViewById(R.id.layout);
        // Gives the layout that the picture is made from an exact 400 by 300 size, so it is not
        // zero-sized when the share click produces the picture.
        picture.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picture.layout(0, 0, 400, 300);
        share.findViewById(R.id.m_share_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    /** The essay's start: the photographed title (the example page) is read and becomes a new essay's title. */
    @Test
    public void photographedTitleStartsANewEssay() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000172");
        // Provides an external directory and grants the camera permission for the photo screen's
        // capture.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        int version = AppConfig.getInstance().getNextTopicId() + 1;
        PhotoWriteActivity photo = Robolectric.buildActivity(PhotoWriteActivity.class).setup().get();
        // Confirming before any photo has been taken is refused with a toast.
        photo.findViewById(R.id.m_sure_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先拍摄作文题目", ShadowToast.getTextOfLatestToast());
        photo.findViewById(R.id.m_example_tv).performClick();
        photo.findViewById(R.id.take_photo_button).performClick();
        photo.findViewById(R.id.m_sure_iv).performClick();
        run(() -> shadowOf(photo).peekNextStartedActivity() != null);
        assertEquals(WriteResultActivity.class.getName(),
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
        assertEquals(version, AppConfig.getInstance().getVersionCount());
        // The title read from the photo is stored in SPUtils under topic; only its opening is
        // checked.
        assertTrue(((String) com.my.xze.utils.SPUtils.get("topic", "")).startsWith("图片宽"));
    }
}
