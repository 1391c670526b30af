/*
 * Drives the film screens end to end under Robolectric against the BackendTest backend. Each test
 * signs in, builds an activity, clicks its views, then takes the intent its shadow recorded and
 * builds the next activity from it, so the screens are chained by hand. Asynchronous results (list
 * loads, streamed text, database writes) are polled with the shared run helper until their
 * condition holds. Row clicks go through row, which forces a layout first because RecyclerView
 * binds no view holders until it is laid out.
 */
package com.my.xze.xzui.activity.movie;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static com.my.xze.xzui.activity.home.AICreateActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.xzui.activity.FlowResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MovieActivitiesTest extends BackendTest {

    /**
     * Measures the list at an exact 1000 px width and lays it out in a 1000×2000 box so the
     * adapter binds holders. findViewHolderForAdapterPosition gives null for a position that is
     * not laid out, and that would throw here. Callers call row again after data changes rather
     * than keeping an old view, so the row is re-bound.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The film menu: the film kinds are listed (1130); the chosen kind's sample (1131) opens as the plot
     * page's sentences, and "写剧情" opens the plot writer.
     */
    @Test
    public void menuListsKindsAndOpensTheChosenSample() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000133");
        MovieActivity menu = Robolectric.buildActivity(MovieActivity.class).setup().get();
        RecyclerView kinds = menu.findViewById(R.id.recycler_view);
        // Waits until the kinds list has its four entries. Only then can row 1 be clicked and its
        // content view be checked for the selected state.
        run(() -> kinds.getAdapter().getItemCount() == 4);
        row(kinds, 1).performClick();
        assertTrue(row(kinds, 1).findViewById(R.id.content_tv).isSelected());
        menu.findViewById(R.id.m_sample_tv).performClick();
        // The sample screen starts only after its content arrives, so the test polls with peek.
        // Peek leaves the intent queued for the getNextStartedActivity on the next line.
        run(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent sample = shadowOf(menu).getNextStartedActivity();
        // With row 1 chosen, key_index carries that kind's sample title. The info screen built
        // from the same intent shows that title as its heading.
        assertEquals("悬疑片范文", sample.getStringExtra("key_index"));
        MovieInfoActivity info = Robolectric.buildActivity(MovieInfoActivity.class, sample).setup().get();
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("悬疑片范文", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());

        // The plot writer starts at once on the click, so its intent is read directly without
        // polling.
        menu.findViewById(R.id.m_plot_tv).performClick();
        assertEquals(MoviePlotActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** A film's name is sent for its plot (14038, prompt 11349) on the streamed result screen. */
    @Test
    public void plotIsRequestedForTheFilm() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000131");
        // Marks the signed-in user as paid on the backend and asks VipManager to refresh, then
        // waits until VipManager2 reports VIP, so the screen opens for a member.
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        run(() -> VipManager2.getInstance().isVip());
        MoviePlotActivity screen = Robolectric.buildActivity(MoviePlotActivity.class).setup().get();
        // The second example fills the input with its film name. The name is checked before it is
        // sent.
        screen.findViewById(R.id.m_example_2).performClick();
        assertEquals("电影《人工智能》", ((EditText) screen.findViewById(R.id.m_input_et)).getText().toString());
        screen.findViewById(R.id.m_create_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14038", next.getStringExtra("key"));
        // key_index here is a serializable map, and its promptId entry is read from it.
        assertEquals("11349", ((java.util.Map<?, ?>) next.getSerializableExtra("key_index")).get("promptId"));
        assertEquals("电影《人工智能》", next.getStringExtra("oldText"));
        // The plot streamed back is written from the film's name (conditionsMap's parameter1).
        TextView plot = Robolectric.buildActivity(FlowResultActivity.class, next).setup().get().findViewById(R.id.m_result_tv);
        // The result screen fills its text view over time, so the check polls until the echoed
        // conditions contain the film name.
        run(() -> plot.getText().toString().contains("parameter1为电影《人工智能》；"));
    }

    /**
     * A sentence of the plot is rewritten by the stream, the rewrite taken back into the plot,
     * and the plot saved in the text history.
     */
    @Test
    public void sentenceIsRewrittenTakenBackAndSaved() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000132");
        // Opens the plot page directly, skipping the menu. "key" holds a JSON array of two
        // sentence objects and "key_index" holds the film name.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MovieInfoActivity.class)
                .putExtra("key", "[{\"content\":\"他走进雨里\"},{\"content\":\"她没有回头\"}]")
                .putExtra("key_index", "人工智能");
        MovieInfoActivity info = Robolectric.buildActivity(MovieInfoActivity.class, open).setup().get();
        // The count is the sum of the sentence lengths: "他走进雨里" has 5 characters and "她没有回头" has
        // 5, so 5 + 5 = 10.
        assertEquals("当前字数:10", ((TextView) info.findViewById(R.id.size_tv)).getText().toString());
        RecyclerView sentences = info.findViewById(R.id.recycler_view);
        // Clicking row 1 starts the editor with that sentence as its "key" extra.
        row(sentences, 1).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals("她没有回头", edit.getStringExtra("key"));

        MovieEditActivity editor = Robolectric.buildActivity(MovieEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.intelligent_rewrite_tv).performClick();
        RecyclerView rewrites = editor.findViewById(R.id.recycler_view);
        // The intelligent rewrite fills the list asynchronously, so the list is polled until it
        // holds one entry.
        run(() -> rewrites.getAdapter().getItemCount() == 1);
        String rewrite = ((TextView) row(rewrites, 0).findViewById(R.id.content_tv)).getText().toString();
        // The text is passed as the failure message, so a mismatch shows the full rewrite.
        assertTrue(rewrite, rewrite.startsWith("围绕“她没有回头”写成（14012）"));
        row(rewrites, 0).findViewById(R.id.confirmed_use_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Separately built activities exchange no results, so the editor's result intent is handed
        // to the info screen with receiveResult, together with the intent that started the editor.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // After the result, row 1 is laid out again and shows the rewrite in place of the original
        // sentence.
        assertEquals(rewrite, ((TextView) row(sentences, 1).findViewById(R.id.content_tv)).getText().toString());

        info.findViewById(R.id.save_tv).performClick();
        run(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The saved text is each sentence in order, each followed by a newline.
        String saved = "他走进雨里\n" + rewrite + "\n";
        run(() -> {
            // The lookup runs on its own thread, and the poll blocks on its result. Any exception
            // from the read counts as not yet saved, so run keeps polling.
            FutureTask<Object> read = new FutureTask<>(() -> AppDatabase.getInstance().findRecord(saved));
            new Thread(read).start();
            try {
                return read.get() != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A hand rewrite that leaves the sentence unchanged is refused and the dialog stays. */
    @Test
    public void unchangedHandRewriteIsRefused() {
        // No sign-in is needed here. key_index is an int in this intent, not a string.
        Intent edit = new Intent().putExtra("key", "她没有回头").putExtra("key_index", 0);
        MovieEditActivity editor = Robolectric.buildActivity(MovieEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.manual_rewrite_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // Idling the main looper lets the refusal toast post before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请改动后再保存！", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the dialog showing, so the same dialog can be edited and confirmed
        // again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText("她终于回头");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        RecyclerView rewrites = editor.findViewById(R.id.recycler_view);
        // Once the text differs, OK adds the hand rewrite as the list's single entry.
        assertEquals(1, rewrites.getAdapter().getItemCount());
    }
}
