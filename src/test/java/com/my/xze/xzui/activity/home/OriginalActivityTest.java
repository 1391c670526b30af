/*
 * Drives the rewrite screen against the backend under Robolectric. One test signs in a paid
 * member, picks a rewrite kind, submits the text and follows the started intent into
 * FlowResultActivity until its streamed text settles. The other test leaves the account free and
 * checks that the click is refused with a toast and no intent. Each test signs in with its own
 * phone number before any paid state is set.
 */
package com.my.xze.xzui.activity.home;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static com.my.xze.xzui.activity.home.AICreateActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

@RunWith(RobolectricTestRunner.class)
public class OriginalActivityTest extends BackendTest {

    /**
     * The first test expects this exact text both in the request's content and in the streamed
     * reply.
     */
    private static final String TEXT = "春天来了，公园里的花都开了，孩子们在草地上放风筝，老人们在树下下棋聊天。"
            + "远处的湖面上有几只小船，年轻人在岸边跑步，整个城市都醒了过来。";

    /**
     * The text, the rewrite kind picked in the row of kinds and the intensity make the 14020 request;
     * the result screen streams the rewrite.
     */
    @Test
    public void rewriteIsStreamedWithItsOriginality() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000161");
        backend.setPaid(UserSession.userId, true);
        // Asks for the membership status again after the backend has marked the account paid. run
        // then waits until VipManager2 reports a member, so the gate reached by the later click
        // sees the paid state rather than an earlier reading.
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        run(() -> VipManager2.getInstance().isVip());
        OriginalActivity screen = Robolectric.buildActivity(OriginalActivity.class).setup().get();
        // The kinds sit side by side: 普通改写 and the one selected by default, 高原创, both on screen.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView kinds = screen.findViewById(R.id.original_extra_function);
        TextView plain = (TextView) kinds.getLayoutManager().findViewByPosition(0);
        TextView high = (TextView) kinds.getLayoutManager().findViewByPosition(1);
        assertEquals("普通改写", plain.getText().toString());
        assertEquals("高原创", high.getText().toString());
        // A getRight no larger than the list width means the second kind lies wholly on screen and
        // is not cut off at the right edge.
        assertTrue(high.getRight() <= kinds.getWidth() && high.isSelected() && !plain.isSelected());
        // The third kind sits at position 2, and the changeType of "2" checked below comes from
        // this choice.
        kinds.getLayoutManager().findViewByPosition(2).performClick(); // 扩写

        ((EditText) screen.findViewById(R.id.m_input_et)).setText(TEXT);
        screen.findViewById(R.id.m_hign_original_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14020", next.getStringExtra("key"));
        Map<?, ?> params = (Map<?, ?>) next.getSerializableExtra("key_index");
        assertEquals(TEXT, params.get("content"));
        assertEquals("2", params.get("changeType"));

        FlowResultActivity result = Robolectric.buildActivity(FlowResultActivity.class, next).setup().get();
        StreamEditText text = result.findViewById(R.id.m_result_tv);
        // Single-element arrays let the lambda keep state between evaluations, because a lambda
        // can only capture effectively final locals.
        String[] last = {""};
        int[] still = {0};
        run(() -> {
            String now = text.getText().toString();
            // The count grows only while the text is non-empty, unchanged since the last check and
            // no longer typing; any change resets it to 0. For example, the readings a, ab, ab,
            // ab, ab, ab, ab give the counts 0, 0, 1, 2, 3, 4, 5, and the wait ends at 5.
            still[0] = now.equals(last[0]) && !now.isEmpty() && !text.isTyping() ? still[0] + 1 : 0;
            last[0] = now;
            return still[0] >= 5;
        });
        // The first argument is the failure message, so a failed check prints the whole streamed
        // text.
        assertTrue(last[0], last[0].startsWith("围绕“" + TEXT + "”写成（14020）"));
        // The test never sets the intensity, so the 1 expected here is the screen's starting
        // value.
        assertTrue(last[0], last[0].contains("changeType为2；") && last[0].contains("intensity为1"));
    }

    /** The rewrite's gate: a free account is held back before anything is sent. */
    @Test
    public void freeAccountIsHeldBack() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000162");
        OriginalActivity screen = Robolectric.buildActivity(OriginalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText(TEXT);
        screen.findViewById(R.id.m_hign_original_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null next activity shows that the gate stopped the click before FlowResultActivity
        // could start.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("试用次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
