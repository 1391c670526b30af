/*
 * Tests CreaterActivity, the template form for prompt "318", built from PromptManager's SortInfo
 * the way the home grid builds it. fill answers the form's three fields. For a free account,
 * creating is stopped with a toast and the membership card. For a paid account, creating opens
 * FlowResultActivity, which streams the backend's answer into a StreamEditText. The run helper
 * waits on background work by advancing the main looper until a condition holds or 15 seconds
 * pass.
 */
package com.my.xze.xzui.activity.creater;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.PromptManager;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.activity.FlowResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CreaterActivityTest extends BackendTest {

    /**
     * Each pass advances the main looper by 100 ms of simulated time and sleeps 5 ms of real time,
     * so background threads can deliver. The final assert fails the test if the condition never
     * held within 15 seconds.
     */
    static void run(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The template form as the home tab's grid opens it (HomeFragment.startCreaterActivity). */
    private static CreaterActivity openScript() {
        // The creaters and examples lists are passed as Serializable extras, as the activity reads
        // them.
        SortInfo info = PromptManager.getInstance().getSortInfo("318");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreaterActivity.class)
                .putExtra("title", info.title).putExtra("promptId", info.promptId)
                .putExtra("creaters", (Serializable) info.creaters)
                .putExtra("examples", (Serializable) info.example);
        return Robolectric.buildActivity(CreaterActivity.class, intent).setup().get();
    }

    /**
     * Fields are found by their tags "0", "1" and "2" in form order. The first gets text, the grid
     * in the second gets option 1, and the third gets "3".
     */
    private static void fill(CreaterActivity screen) {
        LinearLayout form = screen.findViewById(R.id.layout);
        ((EditText) form.findViewWithTag("0").findViewById(R.id.m_input_et)).setText("毕业季的告白");
        GridView types = form.findViewWithTag("1").findViewById(R.id.m_table_gv);
        // performItemClick is called with no view, position 1 and id 1. In the paid test this
        // option shows up as "悬疑" in the answers.
        types.performItemClick(null, 1, 1);
        ((EditText) form.findViewWithTag("2").findViewById(R.id.m_input_et)).setText("3");
    }

    /** For a free account, the filled form is held back at the membership gate. */
    @Test
    public void freeAccountIsStoppedAtTheGate() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000111");
        // checkVipStatus refreshes the status in the background. The test waits until
        // CommonSetting reports "0" before opening the form.
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        run(() -> "0".equals(com.my.xze.utils.CommonSetting.instance().getVipStatus()));
        CreaterActivity screen = openScript();
        assertEquals("短剧脚本", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        fill(screen);
        // With a free account, tapping create starts nothing, shows "试用次数已用完" and makes the VIP
        // card visible.
        screen.findViewById(R.id.m_create_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("试用次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_vip_card).getVisibility());
    }

    /** For a member, the answers make the 14038 prompt and the result screen streams the script. */
    @Test
    public void paidAccountGetsTheScriptStreamed() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000112");
        // The backend marks this user as paid, and the test waits until VipManager2 agrees before
        // using the form.
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        run(() -> VipManager2.getInstance().isVip());
        CreaterActivity screen = openScript();
        // An empty form is refused first.
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入你想输入的内容！", ShadowToast.getTextOfLatestToast());
        fill(screen);
        screen.findViewById(R.id.m_create_tv).performClick();
        // The result screen is started with key "14038" and the answers as a list string in
        // oldText.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14038", next.getStringExtra("key"));
        assertEquals("[毕业季的告白, 悬疑, 3]", next.getStringExtra("oldText"));

        FlowResultActivity result = Robolectric.buildActivity(FlowResultActivity.class, next).setup().get();
        StreamEditText text = result.findViewById(R.id.m_result_tv);
        // Waits until the streamed text contains the first answer and the widget has stopped
        // typing.
        run(() -> text.getText().toString().contains("毕业季的告白") && !text.isTyping());
        // The streamed answer carries the conditions as a JSON array and promptId 318. This shows
        // the request was built from the form's answers and this template.
        assertTrue(text.getText().toString().contains("conditions为[\"毕业季的告白\",\"悬疑\",\"3\"]"));
        assertTrue(text.getText().toString().contains("promptId为318"));
    }

    /** An example picked in the examples dialog fills every field of the form. */
    @Test
    public void exampleFillsTheForm() {
        CreaterActivity screen = openScript();
        // The examples dialog's list is measured unspecified in both directions and laid out, so
        // its first example's cell exists to be tapped.
        screen.findViewById(R.id.m_example_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list =
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LinearLayout form = screen.findViewById(R.id.layout);
        assertEquals("毕业季的告白", ((EditText) form.findViewWithTag("0").findViewById(R.id.m_input_et)).getText().toString());
        GridView types = form.findViewWithTag("1").findViewById(R.id.m_table_gv);
        // Picking the example fills the text fields and sets the option grid's selectedIndex to 0.
        assertEquals(0, ((com.my.xze.ui.adapter.OptionAdapter) types.getAdapter()).selectedIndex);
        assertEquals("3", ((EditText) form.findViewWithTag("2").findViewById(R.id.m_input_et)).getText().toString());
    }
}
