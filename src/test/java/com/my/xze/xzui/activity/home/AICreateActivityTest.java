/*
 * Drives the AI-writing screen, its streamed result screen, OCR fill of the brief from a picked
 * picture, and the text-history list, against the BackendTest backend and the app's Room database.
 * The run helper is the shared pump: it advances the main looper's clock in steps so typing
 * animations and delayed posts complete, while background threads get wall-clock time between
 * steps. The saved helper reads the database on a worker thread, and the layout helper forces a
 * RecyclerView to measure and lay out so its holders can be fetched and clicked. The history tests
 * seed or write rows through AppDatabase and read them back with saved.
 */
package com.my.xze.xzui.activity.home;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.my.xze.xzui.activity.ShowHistoryRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AICreateActivityTest extends BackendTest {

    /** Runs the main looper, its clock moving on (typing and delayed starts), until done. */
    public static void run(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock, 15 s from the first call, while each pass moves the looper
        // clock 100 ms; a task posted 250 ms ahead therefore runs on the third pass.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives network and database threads time to post back onto the
            // main looper.
            Thread.sleep(5);
        }
        // If the deadline ran out first, this fails the test with the condition still false.
        assertTrue(done.getAsBoolean());
    }

    /**
     * The brief, tone, word count and platform make the prompt; the result screen streams the
     * article built from it, and saving puts it in the text history, exporting in a .txt file.
     */
    @Test
    public void briefIsWrittenStreamedSavedAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000101");
        AICreateActivity screen = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        TextView platform = screen.findViewById(R.id.tv_plat);
        // The platform label fills asynchronously, so it is awaited before its default text is
        // checked.
        run(() -> platform.getText().length() > 0);
        assertEquals("modelPlate 1", platform.getText().toString());
        screen.findViewById(R.id.ll_platform).performClick(); // the second platform is chosen
        RecyclerView platforms = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        platforms.measure(0, 0);
        // The dialog's list is not laid out on its own, so it is measured and laid out by hand
        // before holder 1 can be clicked.
        platforms.layout(0, 0, 1000, 1000);
        platforms.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The label shows the choice with a space, while the parameter checked below carries it
        // without one.
        assertEquals("modelPlate 2", platform.getText().toString());

        screen.findViewById(R.id.style_ll).performClick();
        RecyclerView tones = screen.toneDialog.findViewById(R.id.recycler_view);
        tones.measure(0, 0);
        tones.layout(0, 0, 1000, 1000);
        // Tone position 3 is expected to produce the tone text asserted next.
        tones.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("幽默", ((TextView) screen.findViewById(R.id.m_style_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.m_input_et)).setText("春天的校园");
        ((EditText) screen.findViewById(R.id.m_size_et)).setText("300");
        screen.findViewById(R.id.m_create_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen receives the request code under "key" and a serializable map of
        // parameters under "key_index".
        assertEquals("14012", next.getStringExtra("key"));
        Map<?, ?> params = (Map<?, ?>) next.getSerializableExtra("key_index");
        // The content is the brief followed by the chosen tone and the word count, joined into one
        // sentence.
        assertEquals("春天的校园。回答风格幽默，字数300", params.get("content"));
        assertEquals("modelPlate2", params.get("platform"));

        FlowResultActivity result = Robolectric.buildActivity(FlowResultActivity.class, next).setup().get();
        TextView text = result.findViewById(R.id.m_result_tv);
        // Waiting for the word count and for StreamEditText to stop typing ensures the full
        // streamed article is present before it is read.
        run(() -> text.getText().toString().contains("字数300") && !((StreamEditText) text).isTyping());
        assertTrue(text.getText().toString().startsWith("围绕“春天的校园。回答风格幽默，字数300”写成（14012）"));
        assertTrue(text.getText().toString().contains("platform为modelPlate2；"));
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/chat/flow")));

        result.findViewById(R.id.tv_save).performClick();
        String article = text.getText().toString();
        // The article is captured first and then awaited in the database, since the save is
        // written asynchronously.
        run(() -> saved(article) != null);
        result.findViewById(R.id.tv_save).performClick();
        // A second save of the same article is refused with the duplicate toast.
        run(() -> "请勿重复收藏!".equals(ShadowToast.getTextOfLatestToast()));

        result.findViewById(R.id.export_tv).performClick();
        File[] exported = app.getExternalFilesDir("export").listFiles();
        // The last file listed in the app's export directory must hold exactly the article's text.
        assertEquals(article, Files.readString(exported[exported.length - 1].toPath()));
    }

    /** AI writing's photo entry: a picked picture is read by OCR (CropActivity) and its text fills the brief. */
    @Test
    public void pickedPictureTextFillsTheBrief() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000103");
        AICreateActivity screen = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        File picture = com.my.xze.Album.png(File.createTempFile("brief", ".png"), 30, 20, android.graphics.Color.RED);
        // The picker is bypassed by calling onActivityResult directly with request 0x42, result
        // 19901026 and a select_result list built by Album.media from the picture.
        screen.onActivityResult(0x42, 19901026, new Intent().putParcelableArrayListExtra("select_result", com.my.xze.Album.media(picture.getPath())));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.my.xze.xzui.activity.CropActivity.class.getName(), crop.getComponent().getClassName());

        com.my.xze.xzui.activity.CropActivity reader = Robolectric.buildActivity(
                com.my.xze.xzui.activity.CropActivity.class, crop).setup().get();
        reader.findViewById(R.id.tv_confirm).performClick();
        EditText brief = screen.findViewById(R.id.m_input_et);
        // The brief is filled asynchronously after confirm and must describe the picture as 30
        // pixels wide and 20 high, the size generated above.
        run(() -> brief.getText().toString().startsWith("图片宽30像素，高20像素"));
        // The centre colour #FF0000 matches the red fill, and confirming also finishes the reader
        // screen.
        assertTrue(brief.getText().toString().endsWith("中心颜色#FF0000"));
        assertTrue(reader.isFinishing());
    }

    /** An empty brief is refused before anything is sent or opened. */
    @Test
    public void emptyBriefOpensNothing() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000102");
        AICreateActivity screen = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("   ");
        screen.findViewById(R.id.m_create_tv).performClick();
        // Idling first makes sure no start or toast was merely still queued when the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("请输入您的文章需求!", ShadowToast.getTextOfLatestToast());
    }

    /** The saved texts are listed newest first, open whole, and a deleted one leaves the list. */
    @Test
    public void historyListsOpensAndDeletesSavedTexts() throws Exception {
        // The database is initialised here because the test builds history screens without signing
        // in.
        AppDatabase.init(RuntimeEnvironment.getApplication());
        for (String saved : new String[]{"第一篇", "第二篇"}) {
            HistoryRecords row = new HistoryRecords();
            row.record = saved;
            // Timestamps 1000 and 2000 make the second text the newer one, and get() blocks until
            // each insert completes.
            row.timeStamp = saved.equals("第一篇") ? 1000 : 2000;
            AppDatabase.getInstance().historyRecordsDao().insertRecord(row).get();
        }
        HistoryRecordsActivity list = Robolectric.buildActivity(HistoryRecordsActivity.class,
                new Intent().putExtra("TITLE", "历史记录")).setup().get();
        RecyclerView rows = list.findViewById(R.id.advanced_original_records_list);
        // The list loads asynchronously, so the loop waits for two rows and for a holder at
        // position 0 after a forced layout.
        run(() -> rows.getAdapter().getItemCount() >= 2 && layout(rows).findViewHolderForAdapterPosition(0) != null);
        TextView first = layout(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content);
        assertEquals("第二篇", first.getText().toString());

        // Tapping the top row opens the viewer, and its intent is then used to build that screen.
        layout(rows).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowHistoryRecordsActivity.class.getName(), open.getComponent().getClassName());
        ShowHistoryRecordsActivity shown = Robolectric.buildActivity(ShowHistoryRecordsActivity.class, open).setup().get();
        TextView whole = shown.findViewById(R.id.tv_content);
        run(() -> "第二篇".equals(whole.getText().toString()));

        View delete = layout(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete);
        // Delete is pressed on the newest row; the database is polled until it is gone, then the
        // list until the older text moves to the top.
        delete.performClick();
        run(() -> saved("第二篇") == null);
        run(() -> {
            RecyclerView.ViewHolder top = layout(rows).findViewHolderForAdapterPosition(0);
            return top != null && "第一篇".equals(((TextView) top.itemView.findViewById(R.id.tv_content)).getText().toString());
        });
        // Deleting one row must leave the other in the database.
        assertFalse(saved("第一篇") == null);
    }

    /** The polished text's screen saves it to the text history. */
    @Test
    public void polishedTextIsSavedToTheHistory() throws Exception {
        AppDatabase.init(RuntimeEnvironment.getApplication());
        // The polishing screen takes its text from the "key" extra.
        com.my.xze.xzui.activity.tools.FullTextPolishingActivity polished = Robolectric.buildActivity(
                com.my.xze.xzui.activity.tools.FullTextPolishingActivity.class,
                new Intent().putExtra("key", "润色后的作文")).setup().get();
        polished.findViewById(R.id.save_ll).performClick();
        run(() -> saved("润色后的作文") != null);
    }

    /** The saved row with this text, read off the main thread as Room requires. */
    private static HistoryRecords saved(String text) {
        // Room refuses queries on the main thread, so the lookup runs in a FutureTask on a new
        // thread while the test blocks on get.
        java.util.concurrent.FutureTask<HistoryRecords> read = new java.util.concurrent.FutureTask<>(
                () -> AppDatabase.getInstance().findRecord(text));
        new Thread(read).start();
        try {
            return read.get();
        } catch (Exception e) {
            // Any failure of the read, including an exception inside the query, surfaces as an
            // AssertionError carrying the cause.
            throw new AssertionError(e);
        }
    }

    private static RecyclerView layout(RecyclerView rows) {
        // The rows are activities built without being made visible, so nothing lays them out; an
        // exact 1000 by 2000 measure and layout creates the holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // The same view is returned so a holder lookup can be chained on the call.
        return rows;
    }
}
