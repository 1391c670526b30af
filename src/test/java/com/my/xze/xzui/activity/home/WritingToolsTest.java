/*
 * Exercises home-grid tools that share one path. Each test signs in, types into the tool's screen
 * and calls create, which clicks the create button, checks the request key on the intent to
 * FlowResultActivity, and waits for the streamed text to settle. The reply is then checked for the
 * content, key, promptId and conditions it repeats. The length cap and the membership gate are
 * checked on the tool screen alone. SubtitleActivity shows its result in place instead of starting
 * another screen.
 */
package com.my.xze.xzui.activity.home;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static com.my.xze.xzui.activity.home.AICreateActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.activity.FlowResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The writing tools of the home grid that hand their prompt to the streamed result screen. */
@RunWith(RobolectricTestRunner.class)
public class WritingToolsTest extends BackendTest {

    /** Signs in and, for a member, has the account paid and its status fetched as the app does. */
    private static void signInAs(String phone, boolean member) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), phone);
        // Sets the paid state on the backend for this user id, then has checkVipStatus read it
        // again. The wait ends only when VipManager2 matches the wanted state and the stored VIP
        // status is something other than "-1", so the first click does not run ahead of the status
        // request.
        backend.setPaid(UserSession.userId, member);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        run(() -> VipManager2.getInstance().isVip() == member
                && !com.my.xze.utils.CommonSetting.instance().getVipStatus().equals("-1"));
    }

    /** Clicks create, checks the result screen it opens, runs it and returns its streamed text. */
    private static String create(Activity screen, String key) throws Exception {
        screen.findViewById(R.id.m_create_tv).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call to create relies
        // on its own click.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(key, next.getStringExtra("key"));
        FlowResultActivity result = Robolectric.buildActivity(FlowResultActivity.class, next).setup().get();
        StreamEditText text = result.findViewById(R.id.m_result_tv);
        // Done when the typing has stopped and the text stays the same for a while.
        String[] last = {""};
        int[] still = {0};
        run(() -> {
            String now = text.getText().toString();
            // Uses the same settle rule as the rewrite test: five checks in a row must see the
            // same non-empty text with typing stopped, and any change sets the count back to 0.
            still[0] = now.equals(last[0]) && !now.isEmpty() && !text.isTyping() ? still[0] + 1 : 0;
            last[0] = now;
            return still[0] >= 5;
        });
        return last[0];
    }

    /** The opening and the length asked for make prompt 30; the continuation streams back. */
    @Test
    public void continuationIsStreamed() throws Exception {
        signInAs("13900000121", true);
        AIContinueActivity screen = Robolectric.buildActivity(AIContinueActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("那年夏天");
        ((EditText) screen.findViewById(R.id.m_size_et)).setText("300");
        // The continuation screen sends its prompt under key 14038.
        String text = create(screen, "14038");
        assertTrue(text, text.startsWith("围绕“那年夏天”写成（14038）"));
        // The length typed in m_size_et travels, as a string, as the only entry of conditions.
        assertTrue(text, text.contains("promptId为30；") && text.contains("conditions为[\"300\"]"));
    }

    /** The continuation's limit: a length above 600 is brought back to 600 as it is typed. */
    @Test
    public void continuationLengthIsCappedAt600() {
        AIContinueActivity screen = Robolectric.buildActivity(AIContinueActivity.class).setup().get();
        EditText size = screen.findViewById(R.id.m_size_et);
        // No sign-in is needed here: the cap is applied to the field as its text changes, so 601
        // reads back as 600 straight away, before any request.
        size.setText("601");
        assertEquals("600", size.getText().toString());
    }

    /** The theme is sent as 14079 and the illustrated article streams back in markdown mode. */
    @Test
    public void illustratedArticleIsStreamed() throws Exception {
        signInAs("13900000123", true);
        ImageTextActivity screen = Robolectric.buildActivity(ImageTextActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("西湖游记");
        String text = create(screen, "14079");
        assertTrue(text, text.contains("围绕“西湖游记”写成（14079）"));
    }

    /** The text to proofread travels as prompt 11328's condition; the corrected text streams back. */
    @Test
    public void proofreadTextIsStreamed() throws Exception {
        signInAs("13900000124", true);
        TextProofreadActivity screen = Robolectric.buildActivity(TextProofreadActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("我门今天去公圆");
        // Proofreading uses the same key, 14038, as the continuation; only promptId 11328 and the
        // text sent as its condition tell the two apart.
        String text = create(screen, "14038");
        assertTrue(text, text.contains("promptId为11328；") && text.contains("conditions为[\"我门今天去公圆\"]"));
    }

    /** Proofreading for a free account: stopped at the membership gate, the VIP card shown. */
    @Test
    public void proofreadIsGatedForAFreeAccount() throws Exception {
        signInAs("13900000125", false);
        TextProofreadActivity screen = Robolectric.buildActivity(TextProofreadActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("我门今天去公圆");
        screen.findViewById(R.id.m_create_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("试用次数已用完", ShadowToast.getTextOfLatestToast());
        // Besides the toast and the missing intent, the gate also makes the VIP card visible on
        // the same screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_vip_card).getVisibility());
    }

    /** Titles are made from the text (1009, prompt 26) and shown with the copy row. */
    @Test
    public void titlesAreMadeFromTheText() throws Exception {
        // Title making runs on a free account and still succeeds, so it is not behind the
        // membership gate.
        signInAs("13900000126", false);
        SubtitleActivity screen = Robolectric.buildActivity(SubtitleActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("人工智能改变生活");
        screen.findViewById(R.id.m_create_tv).performClick();
        TextView result = screen.findViewById(R.id.m_result_tv);
        // The titles arrive in this screen's own m_result_tv, so the wait is for any text at all
        // rather than for a started screen.
        run(() -> result.getText().length() > 0);
        assertTrue(result.getText().toString().startsWith("围绕“人工智能改变生活”写成（1009）"));
        assertTrue(result.getText().toString().contains("promptId为26；"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.m_create_ll).getVisibility());
        // The backend records each request path together with its c value; this check confirms
        // that a 1009 request was sent.
        assertTrue(backend.received.contains("/chat/api c=1009"));
    }
}
