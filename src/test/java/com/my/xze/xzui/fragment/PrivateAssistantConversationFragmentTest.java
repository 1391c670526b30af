package com.my.xze.xzui.fragment;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static com.my.xze.xzui.activity.home.AICreateActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.ui.adapter.recycler.ChatAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.xzui.activity.FavoriteRecordsActivity;
import com.my.xze.xzui.activity.creater.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivateAssistantConversationFragmentTest extends BackendTest {

    /** The double-tap guard's last tap is static: a tap from an earlier test must not count. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        com.my.xze.NewProcess.forgetTaps();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((ChatAdapter) list.getAdapter()).getItem(position).getContent();
    }

    /** Sends the question and waits until its answer has been typed out whole. */
    private static void ask(View page, String question, int rowsAfter) throws Exception {
        ((EditText) page.findViewById(R.id.m_input_et)).setText(question);
        page.findViewById(R.id.m_send_iv).performClick();
        RecyclerView chat = page.findViewById(R.id.recycler_view);
        ChatAdapter adapter = (ChatAdapter) chat.getAdapter();
        run(() -> adapter.getItemCount() == rowsAfter && adapter.getItem(rowsAfter - 1).getContent() != null
                && adapter.getItem(rowsAfter - 1).getContent().endsWith("；") && !adapter.isTyping());
    }

    /**
     * Two turns of the AI写作 tab's conversation, each answer streamed from what was asked (the
     * second carrying the first turn as context); an answer collected is listed in the favourites.
     */
    @Test
    public void turnsAreAnsweredAndAFavouriteIsListed() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000151");
        // The AI写作 tab's first page, 对话.
        View page = conversationPage();
        RecyclerView chat = page.findViewById(R.id.recycler_view);

        ask(page, "你好", 2);
        assertEquals("你好", text(chat, 0));
        assertTrue(text(chat, 1), text(chat, 1).startsWith("围绕“[{\"role\":\"user\",\"content\":\"你好\"")
                && text(chat, 1).contains("写成（14020）"));

        // A second question within two seconds counts as a double tap and is refused.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ask(page, "写一句诗", 4);
        String second = text(chat, 3);
        assertTrue(second, second.contains("\"content\":\"你好\"") && second.contains("\"content\":\"写一句诗\""));

        row(chat, 3).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.collect_tv).performClick();
        run(() -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        FavoriteRecordsActivity favourites = Robolectric.buildActivity(FavoriteRecordsActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.advanced_original_records_list);
        run(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals(second, ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** The AI写作 tab's first page, 对话. */
    private static View conversationPage() {
        com.my.xze.xzui.activity.HomeActivity home = Robolectric.buildActivity(com.my.xze.xzui.activity.HomeActivity.class,
                new Intent().setClassName("com.my.app", com.my.xze.xzui.activity.HomeActivity.class.getName()).putExtra("index", 3)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container_fl).getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof PrivateAssistantFragment).findFirst().get().getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof PrivateAssistantConversationFragment).findFirst().get().requireView();
    }

    /** A question just under the length limit (its JSON form 1999 characters) is sent and answered. */
    @Test
    public void questionJustUnderTheLimitIsAnswered() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000152");
        View page = conversationPage();
        StreamInfo probe = new StreamInfo("user");
        StringBuilder question = new StringBuilder();
        do {
            question.append('写');
            probe.setContent(question.toString());
        } while (GsonUtils.beanToJson(probe).length() < 1999);

        ask(page, question.toString(), 2);
        assertEquals(question.toString(), text(page.findViewById(R.id.recycler_view), 0));
    }

    /** A tool's chat (ChatActivity) holds the conversation page under the tool's title. */
    @Test
    public void toolChatOpensTheConversation() {
        ToolsBean tool = new ToolsBean();
        tool.title = "写作助手";
        Intent open = new Intent().putExtra("TITLE", tool.title).putExtra("TEXT", tool);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("写作助手", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ChatFragment")
                instanceof PrivateAssistantConversationFragment);
    }

    /** Built again (a rotation), the tool's chat keeps its conversation page and title. */
    @Test
    public void toolChatKeepsItsPageWhenBuiltAgain() {
        // The shared config that the app's start registers, which a rebuilt screen checks for.
        com.my.app.XzeApplication.getInstance2().initConfig();
        ToolsBean tool = new ToolsBean();
        tool.title = "写作助手";
        Intent open = new Intent().putExtra("TITLE", tool.title).putExtra("TEXT", tool);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, open).setup().recreate().get();
        assertEquals("写作助手", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ChatFragment").isResumed());
    }
}
