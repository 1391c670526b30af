/*
 * Lets the user rewrite one paragraph of a saved essay, either from a typed requirement or with a
 * fixed random-generation requirement. initView loads the essay stored for the topic index passed
 * in the intent and finds the paragraph by its id. A click on commit or random sets requirement
 * and calls requestParagraph, whose network callback turns the server reply into a Message for
 * messageHandler. On success the handler puts the new text at the front of that paragraph's change
 * list, saves the essay, posts a refresh event over RxBus and closes the screen.
 */
package com.my.xze.xzui.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.AppConfig;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;

public class ReParagraphActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText inputEdit;
    private View cancelView;
    private View commitView;
    private View randomView;

    /**
     * paragraphId, originalText and topicIndex come from the intent extras "id", "input" and
     * "index"; originalText is sent to the server as the paragraph to be rewritten.
     */
    int paragraphId = 0;
    String originalText;

    WriteInfo writeInfo;
    ParagraphInfo paragraphInfo;
    /**
     * Index in writeInfo.paragraphs of the paragraph whose id matched; the handler uses it, not
     * paragraphInfo, to reach the paragraph when storing a result.
     */
    int  paragraphPosition;

    /**
     * Set just before each request and read again by the handler as the require text of the new
     * change, so it describes the request that produced the reply.
     */
    String requirement;
    int topicIndex;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("重写段落");
        // Missing extras default to 0, so without an "index" extra the essay under "topic_0" is
        // loaded.
        paragraphId = getIntent().getIntExtra("id", 0);
        originalText = getIntent().getStringExtra("input");
        topicIndex = getIntent().getIntExtra("index", 0);
        writeInfo = AppConfig.getInstance().getWriteInfo("topic_" + topicIndex );
        //根据id 查找对应的段落
        for (int i=0; i < writeInfo.paragraphs.size(); i++) {
            // The loop has no break, so with duplicate ids the last match wins; if no id matches,
            // paragraphPosition stays 0 and paragraphInfo stays null.
            if (paragraphId == writeInfo.paragraphs.get(i).id) {
                paragraphPosition = i;
                paragraphInfo = writeInfo.paragraphs.get(i);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_re_paragraph;
    }

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleView = (TextView) view.findViewById(R.id.m_title_tv);
        inputEdit = (EditText) view.findViewById(R.id.m_input_et);
        cancelView = view.findViewById(R.id.m_cancle_tv);
        commitView = view.findViewById(R.id.m_commit_tv);
        randomView = view.findViewById(R.id.m_random_tv);
        // Each listener routes through onViewClicked, which dispatches on the view id, and then
        // reports the click to the tracking helper.
        cancelView.setOnClickListener(v -> onCancelClick(v));
        commitView.setOnClickListener(v -> onCommitClick(v));
        randomView.setOnClickListener(v -> onRandomClick(v));
    }

    private void onRandomClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCancelClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCommitClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_cancle_tv) {
            finish();
        } else if (viewId == R.id.m_commit_tv) {
            // An empty requirement shows a toast and sends nothing.
            requirement = inputEdit.getText().toString();
            if (StringUtil.isEmpty(requirement)) {
                ToastUtils.showToast(this, "请输入要求，进行重写!");
                return;
            }
            submit();
        } else if (viewId == R.id.m_random_tv) {
            // The random button ignores the edit box and sends a fixed requirement text instead.
            requirement = "随机生成";
            submit();
        }

    }

    private void submit() {
        requestParagraph();
    }

    /**
     * Built without a Looper argument, so messages run on the thread that created the activity;
     * the network callback only sends Messages here. Codes: 1000 carries the generated text, 2500
     * an error text to show, 3000 the input the server rejected.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after the screen started closing are dropped.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000: //成功重新生成段落
                    String text = (String) msg.obj;
                    dismissCommonDialog();
                    // An empty result after a successful reply is treated as rejected content; the
                    // screen stays open so the user can try again.
                    if (StringUtil.isEmpty(text)) {
                        Utils.showTip(ReParagraphActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    } else {
                        //返回上一个界面，并且刷新页面
                        //标记这个段落成功的段落内容，增加一个修改，放在第一个位置
                        ParagraphInfo paragraphItem = new ParagraphInfo();
                        paragraphItem.require = requirement;
                        paragraphItem.paragraph = text;
                        // number holds the character count as a string, e.g. a 4-character text
                        // gives "4".
                        paragraphItem.number = text.length()+"";
                        // Inserting at index 0 keeps the newest rewrite first; the paragraph's own
                        // paragraph field is left unchanged here.
                        writeInfo.paragraphs.get(paragraphPosition).changes.add(0, paragraphItem);
                        // 更新存储的数据
                        AppConfig.getInstance().saveWriteInfo(topicIndex, writeInfo);
                        //通过RxBus通知刷新布局
                        RefreshEvent refreshEvent = new RefreshEvent("refresh_paragraph");
                        // The event carries topicIndex so a receiver can tell which essay changed;
                        // it is posted under the tag "refresh" with the name "refresh_paragraph".
                        refreshEvent.index = topicIndex;
                        RxBus.get().post("refresh", refreshEvent);
                        finish();
                    }
                    break;


                case 2500: //错误提示
                    String errmsg = (String) msg.obj;
                    Utils.showTip(ReParagraphActivity.this, errmsg, "取消", "知道了", null);
                    dismissCommonDialog();
                    break;
                case 3000: //不规范
                    String input = (String) msg.obj;
                    // Inputs longer than 15 characters are shortened to their first 6 and last 6
                    // characters: a 20-character input shows characters 0–5, "...", then
                    // characters 14–19. Shorter inputs are shown whole.
                    if (input.length() > 15) {
                        Utils.showTip(ReParagraphActivity.this, "'"+input.substring(0, 6)+"..."+input.substring(input.length()-6, input.length())+ "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(ReParagraphActivity.this, "'"+input+ "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    }
                    break;
            }

            return false;
        }
    });

    private void requestParagraph() {
        // The dialog is dismissed in onFailed, in each non-200 branch below, or by the handler for
        // a 1000 message.
        showCommonDialog("创作中...");
        ParamsInfos params = new ParamsInfos();
        // Gson serializes prompt id "251" with two conditions, the original paragraph first and
        // the requirement second, as the request body.
        params.promptId = "251";
        params.content = "";
        params.conditions = new ArrayList<>();
        params.conditions.add(originalText);
        params.conditions.add(requirement);
        String paramsJson = new Gson().toJson(params);
        HttpClient.requestChatWithRetry(this, "1009", paramsJson, 0, new ApiCallback() {
            @Override
            public void onFailed(String error) {
                dismissCommonDialog();
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                if (chatInfo.code == 200) {
                    Message message = new Message();
                    message.what = 1000;
                    StringBuilder builder = new StringBuilder();
                    // The result pieces are joined in order with no separator into one string.
                    for (int i=0;i < chatInfo.data.results.size() ;i++) {
                        builder.append(chatInfo.data.results.get(i));
                    }
                    message.obj = builder.toString();
                    messageHandler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    // An empty message gets a default text so the branches below have something to
                    // compare and show.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match of the rejection text goes to code 3000 with params.content;
                    // a message containing "timeout" becomes a fixed timeout text under 2500; any
                    // other message is shown as-is under 2500.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = params.content;
                        messageHandler.sendMessage(message);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = chatInfo.message;
                        messageHandler.sendMessage(message);
                    }
                    dismissCommonDialog();
                } else {
                    // Any code other than 200 or 400 only shows the server message as a toast.
                    ToastUtils.showToast(ReParagraphActivity.this, chatInfo.message);
                    dismissCommonDialog();
                }
            }
        });
    }


}
