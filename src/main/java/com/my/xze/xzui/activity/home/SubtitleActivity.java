/*
 * Lets a logged-in user enter text, sends it to a chat request with prompt id "26", and shows the
 * generated result after a sensitivity check so it can be copied. The create button checks the
 * input, opens a progress dialog and calls requestCreate. That request's callback turns the server
 * reply into Message objects for handler, keyed by what codes. A successful reply is joined into
 * one string and posted as 4000; the handler runs SensitivityCheckUtils on it and posts 1000. Only
 * the 1000 branch reveals createLayout and stores resultText, which the copy button reads, while
 * error replies become 2500 or 3000 tips.
 */
package com.my.xze.xzui.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.TextCheckListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseActivity;

import java.util.List;

public class SubtitleActivity extends BaseActivity {
    /**
     * Captured from the edit text at the moment create is clicked, so later edits do not change
     * the text a request already in flight was sent with.
     */
    String inputText;
    /**
     * Set only when a checked, non-empty result is shown; the copy button refuses to act while it
     * is empty.
     */
    String resultText;

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView countText;
    private ChineseNumberEditText inputEdit;
    private LinearLayout createLayout;
    private TextView resultView;

    private View backView;
    private View deleteLayout;
    private View createView;
    private View copyView;

    private void requestCreate() {
        ParamsInfos params = new ParamsInfos();
        params.content = inputText;
        params.promptId = "26";
        // The params object is serialized to JSON with Gson before sending; its content field is
        // reused as the excerpt in the 3000 tip.
        HttpClient.requestChatWithRetry(this, "1009", new Gson().toJson(params), 0, new ApiCallback() {
            @Override
            public void onFailed(String msg) {
                // A transport failure only closes the progress dialog and shows the user no
                // message.
                dismissCommonDialog();
            }

            @Override
            public void onSuccess(String json) {
                ChatInfo data = new Gson().fromJson(json, ChatInfo.class);
                // On code 200 the dialog stays open here; it is closed in the 1000 branch after
                // the sensitivity check, so the spinner covers both steps.
                if (data.code == 200) {
                    Message message = new Message();
                    message.what = 4000;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < data.data.results.size(); i++) {
                        if (i == 0) {
                            // Only the first result has every "\n\n" removed, and results are
                            // joined with no separator, so ["\n\nAB", "C"] becomes "ABC".
                            builder.append(data.data.results.get(i).replace("\n\n", ""));
                        } else {
                            builder.append(data.data.results.get(i));
                        }
                    }
                    message.obj = builder.toString();
                    handler.sendMessage(message);

                } else if (data.code == 400) {
                    // An empty server message is replaced by a default text, so the equals and
                    // contains checks below never run on a blank message.
                    if (StringUtil.isEmpty(data.message)) {
                        data.message = "服务器错误，请修改后重试!";
                    }
                    // An exact match on this rejection text sends the user's own input to the 3000
                    // branch, which quotes it back; a message containing "timeout" gets a fixed
                    // 2500 text, and any other message is shown as it is.
                    if (data.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = params.content;
                        handler.sendMessage(message);
                    } else if (data.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = data.message;
                        handler.sendMessage(message);
                    }
                    // The dialog is closed here because the 3000 branch does not close it itself.
                    dismissCommonDialog();
                } else {
                    // Any other code is shown as a toast instead of going through the handler.
                    ToastUtils.showToast(SubtitleActivity.this, data.message);
                    dismissCommonDialog();
                }
            }
        });
    }

    /**
     * Every branch returns false, so Handler's own handleMessage also runs after this callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no dialog or
            // tip is shown on a closing screen.
            if (isFinishing()) return false;
            if (msg.what == 1000) {
                String text = (String) msg.obj;
                dismissCommonDialog();
                // An empty text here means the check rejected the result; the earlier result view
                // and resultText are left untouched.
                if (StringUtil.isEmpty(text)) {
                    Utils.showTip(SubtitleActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    return false;
                }
                createLayout.setVisibility(View.VISIBLE);
                resultText = text;
                resultView.setText(text);
            } else if (msg.what == 2000) {
                Utils.showTip(SubtitleActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissCommonDialog();
            } else if (msg.what == 2500) {
                String text = (String) msg.obj;
                Utils.showTip(SubtitleActivity.this, text, "取消", "知道了", null);
                dismissCommonDialog();
            } else if (msg.what == 3000) {
                String text = (String) msg.obj;
                // Long inputs are cut to their first and last six characters: a 20-character input
                // shows characters 0 to 5, "...", then characters 14 to 19. Inputs of 15
                // characters or fewer are quoted whole.
                if (text.length() > 15) {
                    Utils.showTip(SubtitleActivity.this, "'" + text.substring(0, 6) + "..." + text.substring(text.length() - 6, text.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(SubtitleActivity.this, "'" + text + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String text = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(SubtitleActivity.this, text,new TextCheckListener() {
                    @Override
                    public void checkText(int type, List<String> fail, String fid) {
                        String result = text;
                        // Check types 1 and 2 blank the result so the 1000 branch shows the
                        // violation tip; any other type passes the text through unchanged.
                        if (type == 1 || type == 2) {
                            result = "";
                        }
                        Message message = new Message();
                        message.what = 1000;
                        message.obj = result;
                        // The outcome is posted back through the handler instead of touching the
                        // views directly, so the display step runs on the handler's thread.
                        handler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(SubtitleActivity.this, "检测失败,请重试或者联系客服");
            }
            return false;
        }
    });

    private void onBackClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCopyClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void initViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.m_root_ll);
        titleView = (TextView) rootView.findViewById(R.id.m_title_tv);
        countText = (TextView) rootView.findViewById(R.id.m_size_tv);
        inputEdit = (ChineseNumberEditText) rootView.findViewById(R.id.m_input_et);
        createLayout = (LinearLayout) rootView.findViewById(R.id.m_create_ll);
        resultView = (TextView) rootView.findViewById(R.id.m_result_tv);
        backView = rootView.findViewById(R.id.m_back_iv);
        deleteLayout = rootView.findViewById(R.id.m_delete_ll);
        createView = rootView.findViewById(R.id.m_create_tv);
        copyView = rootView.findViewById(R.id.m_copy_tv);
        backView.setOnClickListener(v -> onBackClick(v));
        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        createView.setOnClickListener(v -> onCreateClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
    }

    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_copy_tv:
                // resultText is filled only by the 1000 branch, so copying works only after a
                // result has been shown.
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.showToast(SubtitleActivity.this, "请输入您的文章需求!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyText(this, resultText);
                break;
            case R.id.m_create_tv:
                inputText = inputEdit.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.showToast(SubtitleActivity.this, "请输入您的文章需求!");
                    return;
                }
                // The login check comes after the empty check, so a blank input gets the toast
                // before a logged-out user is sent to login.
                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(SubtitleActivity.this);
                    return;
                }
                // The dialog opens before the request; each reply path, or the 1000 branch for a
                // success, closes it.
                showCommonDialog("创作中...");
                requestCreate();
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Only position 1 from the tip clears the input; any other position leaves
                        // it as it was.
                        if (position == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;
        }
    }

    private void onDeleteClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCreateClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("文章标题");
        inputEdit.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                // Shows the current length against a 3000 limit, for example "120/3000".
                countText.setText(length + "/3000");
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    // While the edit text can still scroll vertically, the parent is told not to
                    // intercept touches so the drag scrolls the text, and it is released again on
                    // ACTION_UP.
                    if (Utils.canVerticalScroll(inputEdit)) {
                        //解决滑动冲突
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event to the edit text's own handling, so typing and
                // the cursor work as usual.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages so a reply that lands after destruction is not handled by
        // handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle;
    }
}
