/*
 * Regenerates a whole essay from a title, an optional requirement and a length range, stores it as
 * a new essay and opens the result screen. The title and range are kept in SPUtils preferences
 * under "topic" and "topicNum": initView fills the form from them, the commit button and
 * OnItemClick write them back, and requestRewrite reads them again when it builds the request. The
 * network callback forwards replies as Messages to messageHandler. On success the handler splits
 * the text into paragraphs, saves a WriteInfo under the next topic id, marks it current and starts
 * WriteResultActivity.
 */
package com.my.xze.xzui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.OnItemClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.AppConfig;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.OptionAdapter;

import java.util.ArrayList;

public class ReWriteActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText titleEdit;
    private EditText contentEdit;
    private GridViewForScrollView sizeGrid;
    private View backView;
    private View commitView;
    private View randomView;
    private View sizeView;

    /**
     * These labels are shown in the grid and are also the values stored under "topicNum"; the
     * chosen label plus "字" becomes the length condition.
     */
    String[] sizeOptions = new String[]{"100以内", "100-200", "200-300", "300-400", "400-500",
            "500-600", "600-800", "800+"};
    /**
     * Mirrors the stored choice; requestRewrite reads the preference, not this field.
     */
    String selectedSize;

    String topic;
    String requirement;
    String generatedText ;
    OptionAdapter sizeAdapter;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("重写作文");
        topic = (String) SPUtils.get("topic", "我的梦想");
        titleEdit.setText(topic);
        selectedSize = (String) SPUtils.get("topicNum", "600-800");
        // If the stored size is not one of sizeOptions, the index stays 0 and "100以内" is
        // highlighted, while the stored value is unchanged and is still the one sent.
        int selectedIndex = 0;
        for (int i=0;i < sizeOptions.length; i++) {
            if (selectedSize.equals(sizeOptions[i])) {
                selectedIndex = i;
                break;
            }
        }
        sizeAdapter = new OptionAdapter(this);
        sizeAdapter.setChoiceMode(1);
        sizeAdapter.selectedIndex = selectedIndex;
        sizeAdapter.setOptions(sizeOptions);
        sizeGrid.setAdapter(sizeAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_re_write;
    }

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleView = (TextView) view.findViewById(R.id.m_title_tv);
        titleEdit = (EditText) view.findViewById(R.id.m_title_et);
        contentEdit = (EditText) view.findViewById(R.id.m_content_et);
        sizeGrid = (GridViewForScrollView) view.findViewById(R.id.m_size_gv);
        backView = view.findViewById(R.id.m_back_iv);
        commitView = view.findViewById(R.id.m_commit_tv);
        randomView = view.findViewById(R.id.m_random_tv);
        sizeView = view.findViewById(R.id.m_size_gv);
        backView.setOnClickListener(v -> onBackClick(v));
        commitView.setOnClickListener(v -> onCommitClick(v));
        randomView.setOnClickListener(v -> onRandomClick(v));

    }

    private void onRandomClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCommitClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_commit_tv) {
            topic = titleEdit.getText().toString();
            requirement = contentEdit.getText().toString();
            if (StringUtil.isEmpty(topic)) {
                ToastUtils.showToast(this, "请输入作文标题!");
                return;
            }
            // The title is saved before submitting because requestRewrite re-reads topic from
            // preferences rather than using the field.
            SPUtils.put("topic", topic);
            submit();
        } else if (viewId == R.id.m_random_tv) {
            // The random path passes the edit box title to Utils.getTopicInfo and then reads
            // "topic" back from preferences. The request uses whatever is stored there afterwards.
            // Clearing requirement makes requestRewrite send "暂无".
            topic = titleEdit.getText().toString();
            Utils.getTopicInfo(topic);
            topic = (String) SPUtils.get("topic", "我的梦想");
            requirement = "";
            submit();
        }

    }

    private void submit() {
        requestRewrite();
    }



    /**
     * Runs on the thread that created the activity, so all dialog and navigation work happens
     * here. It uses the same codes as the request callback: 1000 for generated text, 2500 for an
     * error text, 3000 for rejected input.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after the screen started closing are dropped.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000: //成功
                    String text = (String) msg.obj;
                    dismissCommonDialog();
                    // An empty result after a successful reply is treated as rejected content and
                    // nothing is saved.
                    if (StringUtil.isEmpty(text)) {
                        Utils.showTip(ReWriteActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    } else {
                        generatedText = text;
                        //生成几个段落，保存数据并跳转到文章界面
                        String[] paragraph = generatedText.split("\n");

                        // The new essay gets getNextTopicId()+1, which is used as the id string,
                        // the save key and the current topic.
                        int indextOfTopic = AppConfig.getInstance().getNextTopicId();
                        WriteInfo writeInfo = new WriteInfo();
                        writeInfo.id = (indextOfTopic+1)+"";
                        // numbers is the character count of the whole text, newlines included.
                        writeInfo.numbers = generatedText.toString().length()+"";
                        writeInfo.topic = topic;
                        writeInfo.paragraphs = new ArrayList<>();
                        for (int i = 0; i < paragraph.length; i ++) {
                            // The line at index 0 is always skipped, and so are blank lines. id
                            // keeps the split index, so ids can have gaps: "T\nA\n\nB" yields
                            // paragraphs with ids 1 and 3.
                            if (i == 0) {
                                continue;
                            }
                            if (StringUtil.isEmpty(paragraph[i])) {
                                continue;
                            }
                            ParagraphInfo paragragh = new ParagraphInfo();
                            paragragh.id = i;
                            paragragh.isShowChange = false;
                            paragragh.require = "";
                            paragragh.changes = new ArrayList<>();
                            //保存默认内容
                            ParagraphInfo paragraphItem = new ParagraphInfo();
                            paragraphItem.require = "随机生成";
                            paragraphItem.paragraph = paragraph[i];
                            paragraphItem.number = paragraph[i].length()+"";
                            paragragh.changes.add(paragraphItem);
                            paragragh.paragraph = paragraph[i];
                            paragragh.number = paragraph[i].length()+"";
                            //添加进paragraphs
                            writeInfo.paragraphs.add(paragragh);

                        }
                        // The essay is saved and set as current before the result screen starts;
                        // this activity is not finished.
                        AppConfig.getInstance().saveWriteInfo(indextOfTopic+1, writeInfo);
                        AppConfig.getInstance().setCurrentTopic(indextOfTopic+1);
                        startActivity(new Intent(ReWriteActivity.this, WriteResultActivity.class));
                    }
                    break;
                case 2500: //错误提示
                    String errmsg = (String) msg.obj;
                    Utils.showTip(ReWriteActivity.this, errmsg, "取消", "知道了", null);
                    dismissCommonDialog();
                    break;
                case 3000: //不规范
                    String input = (String) msg.obj;
                    // Inputs longer than 15 characters show only their first and last 6 characters
                    // around "..."; shorter ones are shown whole.
                    if (input.length() > 15) {
                        Utils.showTip(ReWriteActivity.this, "'"+input.substring(0, 6)+"..."+input.substring(input.length()-6, input.length())+ "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(ReWriteActivity.this, "'"+input+ "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    }
                    break;
            }

            return false;
        }
    });

    private void requestRewrite() {
        showCommonDialog("创作中...");
        // The topic is re-read from preferences and overwrites the field, so the request uses the
        // stored title.
        topic = (String) SPUtils.get("topic", "我的梦想");
        String selectedNum = (String) SPUtils.get("topicNum", "600-800");
        // An empty requirement is replaced in the field by the placeholder "暂无" before sending.
        if (StringUtil.isEmpty(requirement)) {
            requirement = "暂无";
        }
        ParamsInfos params = new ParamsInfos();
        // Conditions go in the order title, requirement, then the range with "字" appended, e.g.
        // "600-800" becomes "600-800字".
        params.promptId = "250";
        params.content = "";
        params.conditions = new ArrayList<>();
        params.conditions.add(topic);
        params.conditions.add(requirement);
        params.conditions.add(selectedNum+"字");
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
                    // The result pieces are joined in order with no separator; the newlines inside
                    // them later decide the paragraph split.
                    for (int i=0;i < chatInfo.data.results.size() ;i++) {
                        builder.append(chatInfo.data.results.get(i));
                    }
                    message.obj = builder.toString();
                    messageHandler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    // An empty message gets a default text. An exact match of the rejection text
                    // goes to 3000, "timeout" gets a fixed text under 2500, and any other message
                    // is shown as-is under 2500.
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }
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
                    ToastUtils.showToast(ReWriteActivity.this, chatInfo.message);
                    dismissCommonDialog();
                }
            }
        });

    }

    /**
     * Called by ReWriteActivity_ViewBinding for grid item clicks. Clicking the current item does
     * nothing. A new choice is stored under "topicNum" for requestRewrite, and the grid is redrawn
     * to move the highlight.
     */
    @OnItemClick(R.id.m_size_gv)
    public void OnItemClick(int position) {
        if (sizeAdapter.selectedIndex != position) {
            sizeAdapter.selectedIndex = position;
            SPUtils.put("topicNum", sizeOptions[position]);
            selectedSize = sizeOptions[position];
            sizeAdapter.notifyDataSetChanged();
        }
    }
}
