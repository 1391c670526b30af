/*
 * Robolectric tests of AggregateSearchActivity's live search, which filters the tool list and the
 * assistant list by the typed word and switches between the result panel and the trending list. A
 * tapped tool opens CreaterActivity with its prompt id and title, and an assistant's star collects
 * it; the assistant test runs BackendStandIn around a signed-in session and stops it in finally.
 * Another test rebuilds AIDrawImageToTextActivity once the application's config is registered, and
 * the last checks that searching for an empty word leaves the page as it was.
 */
package com.my.xze.xzui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.config.PromptManager;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.xzui.activity.creater.CreaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AggregateSearchActivityTest {

    private static View cell(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out: the width is exactly
        // 1000, the height spec 0 is UNSPECIFIED, and the layout then gives 1000x2000, so
        // findViewHolderForAdapterPosition finds the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tools whose names hold the word are listed, and the one tapped opens its form. */
    @Test
    public void typedWordListsMatchingToolsAndOpensTheTappedOne() {
        AggregateSearchActivity screen = Robolectric.buildActivity(AggregateSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_et)).setText("日");
        // Runs whatever the text change posted before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = screen.findViewById(R.id.rv_ai_creation);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_result_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.trending_search_rv).getVisibility());
        // "日" matches exactly two tools, listed in the order checked below.
        assertEquals(2, tools.getAdapter().getItemCount());
        // Each tool cell is itself the TextView that holds the name.
        assertEquals("日程计划", ((TextView) cell(tools, 0)).getText().toString());
        assertEquals("日报", ((TextView) cell(tools, 1)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.private_assistant_rv).getVisibility());

        cell(tools, 1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreaterActivity.class.getName(), open.getComponent().getClassName());
        // The prompt id travels as a String extra.
        assertEquals("264", open.getStringExtra("promptId"));
        assertEquals("日报", open.getStringExtra("title"));
    }

    /** An assistant is found by its name too, and its star collects it for the signed-in account. */
    @Test
    public void assistantIsFoundAndCollected() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        try {
            // Signs in with the application context, since no activity exists yet.
            signIn(RuntimeEnvironment.getApplication(), "13900000141");
            AggregateSearchActivity screen = Robolectric.buildActivity(AggregateSearchActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.search_et)).setText("顾问");
            RecyclerView assistants = screen.findViewById(R.id.private_assistant_rv);
            assertEquals(2, assistants.getAdapter().getItemCount());
            // Only the assistant list shows for this word; the tool list is hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.rv_ai_creation).getVisibility());
            cell(assistants, 0).findViewById(R.id.collect_iv).performClick();
            // cell lays the list out again, so the selected state is read after the tap has
            // rebound the row.
            assertTrue(cell(assistants, 0).findViewById(R.id.collect_iv).isSelected());
            // Checks the shared PromptManager state as well as the star: the tool at index 1 is
            // the collected assistant.
            ToolsBean collected = PromptManager.getInstance().getTools().get(1);
            assertEquals("学习顾问", collected.title);
            assertTrue(collected.selected);
        } finally {
            backend.stop();
        }
    }

    /** The image-to-text screen that a search entry opens, built again (a rotation), keeps its page and title. */
    @Test
    public void imageToTextScreenKeepsItsPageWhenBuiltAgain() {
        // The shared config that the app's start registers, which a rebuilt screen checks for.
        com.my.app.XzeApplication.getInstance2().initConfig();
        // recreate() destroys the activity and builds it again, as a configuration change would.
        AIDrawImageToTextActivity screen = Robolectric.buildActivity(AIDrawImageToTextActivity.class).setup().recreate().get();
        assertEquals("图生文", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        // The fragment is found again by its tag after the rebuild, and is resumed.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("AIDrawImageToTextActivity").isResumed());
    }

    /** An empty word changes nothing: the suggestions stay and no result list shows. */
    @Test
    public void emptyWordChangesNothing() {
        AggregateSearchActivity screen = Robolectric.buildActivity(AggregateSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_et)).setText("");
        // The search button is tapped with the empty word.
        screen.findViewById(R.id.search_tv).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trending_search_rv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_result_ll).getVisibility());
        // No screen is opened.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
