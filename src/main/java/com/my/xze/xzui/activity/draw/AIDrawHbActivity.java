/*
 * Runs a poster-design screen where the user writes or AI-expands a prompt, picks an aspect ratio
 * and a style, then submits a generation job. initViews wires the page: input listeners, the ratio
 * list, any prompt passed in the Intent, the template grid, and two requests that load styles and
 * templates. The AI button streams expanded text into the input box through one shared
 * ResultCallback, and isGenerating blocks most other clicks and touches until the stream's
 * typing-finished listener clears it. The export button sends the prompt, resolution and style to
 * the server and opens the works list on success, while RxBus events can refill the prompt or
 * scroll the box to its end.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.request.ChatStreamClient;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.binding.AiDrawBinding;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.HbStyleResultBean;
import com.my.xze.network.requests.bean.ImageUploadWanBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatErrInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfoNew;
import com.my.xze.network.requests.bean.Style;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.network.requests.bean.WanRatioBean;
import com.my.xze.network.requests.bean.WanResultBean;
import com.my.xze.ui.adapter.ChuangyiListAdapter;
import com.my.xze.ui.adapter.ImageUploadAdapter;
import com.my.xze.ui.adapter.RatioPopupAdapter;
import com.my.xze.ui.adapter.StyleAdapter;
import com.my.xze.ui.adapter.WanRatioAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;


import debug.log.util.DebugLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 海报设计页面 - AI绘图活动
 * 提供图片生成、比例选择、模板应用等功能
 */
public class AIDrawHbActivity extends BaseVBActivity<AiDrawBinding> {
    // 上传的图片列表
    private List<ImageUploadWanBean> uploadImages = new ArrayList<>();
    // 聊天回调函数，用于接收AI生成状态和结果
    private ResultCallback chatCallback;
    private ImageUploadAdapter chatAdapter;
    // Activity结果启动器
    private ActivityResultLauncher<Intent> activityResultLauncher;
    // 比例选择弹窗适配器
    private RatioPopupAdapter ratioPopupAdapter;
    // 比例选择弹窗
    private PopupWindow ratioPopup;
    // 比例列表数据
    private List<WanRatioBean> ratioList = new ArrayList<>();
    // 比例适配器
    private WanRatioAdapter ratioAdapter;
    // 当前选中的比例
    private WanRatioBean selectedRatio;
    private int pageIndex = 0;
    // 创意列表数据
    private List<WanCyBean.ItemChuangyiList> chuangyiList = new ArrayList<>();
    // 模板适配器
    private ChuangyiListAdapter chuangyiAdapter;
    // 当前选中的创意项
    private WanCyBean.ItemChuangyiList selectedChuangyi;

    // 生成状态标记，true表示正在生成中
    private boolean isGenerating = false;

    // 风格列表数据
    private List<Style> styleList = new ArrayList<>();
    // 当前选中的风格索引
    private int selectedStyleIndex = 0;
    // 标记打字机效果是否已开始，用于控制何时清空输入框
    private boolean hasTypingStarted = false;

    /**
     * 读取Intent中的数据项
     * 从传递的Intent中获取创意项，并填充到提示词输入框
     */
    private void readIntentItem() {
        // Runs after initInputListeners in initViews, so a prompt filled from the Intent already
        // passes through the 500-character watcher and updates the counter.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The key "item" matches the one startWithItem writes; a missing or null extra leaves
            // the input box untouched.
            WanCyBean.ItemChuangyiList item = (WanCyBean.ItemChuangyiList) intent.getSerializableExtra("item");
            // 如果传递了item参数，使用它
            if (item != null) {
                fillPromptFromItem(item);
            }
        }

    }


    /**
     * 初始化比例列表
     * 添加预定义的比例选项，并设置第一个为默认选中
     */
    private void initRatioList() {


        // Each entry holds an icon URL, a label, and the pixel width and height as strings;
        // submitGeneration joins the last two as "W:H", so 9:16 is sent as "576:1024".
        ratioList.add(new WanRatioBean("https://cdn.example/ratio/bili6.png", "9:16", "576", "1024"));
        ratioList.add(new WanRatioBean("https://cdn.example/ratio/bili1.png", "16:9", "1024", "576"));
        ratioList.add(new WanRatioBean("https://cdn.example/ratio/bili2.png", "3:4", "768", "1024"));
        ratioList.add(new WanRatioBean("https://cdn.example/ratio/bili3.png", "4:3", "1024", "768"));
        ratioList.add(new WanRatioBean("https://cdn.example/ratio/bili4.png", "1:1", "1024", "1024"));

        // Preselecting index 0 gives selectedRatio a value before any click, which
        // submitGeneration relies on when it builds the resolution; the popup adapter also starts
        // at position 0 to match.
        if (!ratioList.isEmpty()) {
            ratioList.get(0).setSelected(true);
            selectedRatio = ratioList.get(0);
        }


        // This adapter and the popup's RatioPopupAdapter both use ratioList; a pick in the popup
        // also calls selectPosition here, so the two selections stay in step.
        ratioAdapter = new WanRatioAdapter();
        ratioAdapter.setList(ratioList);
        ratioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // selectPosition updates the adapter's selection before getSelected reads it back;
                // a null result skips applyRatio and leaves the popup open.
                ratioAdapter.selectPosition(position);
                WanRatioBean selected = ratioAdapter.getSelected();
                if (selected != null) {
                    DebugLog.log("选中比例: " + selected.getName() +
                            ", 宽: " + selected.getPixelW() +
                            ", 高: " + selected.getPixelH());
                    applyRatio(selected);
                    if (ratioPopup != null && ratioPopup.isShowing()) {
                        ratioPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 获取聊天回调函数
     * 创建并配置用于处理AI生成结果的回调接口
     *
     * @return 配置好的回调函数
     */
    private ResultCallback getChatCallback() {
        // Returns null when the binding or input box is gone, and the AI button passes that null
        // straight to requestMagicChat.
        if (getBinding() == null || getBinding().inputEditText == null) return null;

        // Marks the box as receiving a stream; onClose acts only while this flag is set and clears
        // it, so a repeated close does not install the finishing listener twice.
        getBinding().inputEditText.setSend(true);

        // The callback is built once and reused by every later request, so its handlers read the
        // current fields, such as hasTypingStarted and isGenerating, rather than values from the
        // first request.
        if (chatCallback == null) {
            chatCallback = new ResultCallback() {

                /**
                 * 流式输出回调
                 * 处理AI生成过程中的流式数据，实时更新输入框内容
                 */
                @Override
                public void onMessage(okhttp3.sse.EventSource call, String id, String content, String content2) {

                    // Handling is queued with post so that all view updates for a chunk happen on
                    // the view's thread, in the order the chunks arrive.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            if (getBinding() != null && getBinding().inputEditText == null) return;
                            try {
                                // Each chunk is parsed as JSON first; code 406 cancels the stream
                                // with no message, and a missing code or malformed text throws
                                // into the catch branch below.
                                JSONObject jso = new JSONObject(content2);
                                String code = jso.getString("code");
                                if ("406".equals(code)) {
                                    call.cancel();
                                    return;
                                }
                                StreamChatStrInfoNew info = GsonUtils.jsonToBean(content2, StreamChatStrInfoNew.class);
                                if (info != null) {
                                    // Code "0" is a normal text chunk; "400" cancels and shows
                                    // msg, or a default text when msg is empty; any other code
                                    // shows msg, except the missing-user message, which cancels
                                    // and opens login.
                                    if (info.code.equals("0")) {
                                        // 首条数据到达：先清空输入框，再显示新内容
                                        if (!hasTypingStarted) {
                                            getBinding().inputEditText.clearTypingText();
                                            getBinding().inputEditText.setText("");
                                            getBinding().inputEditText.setSend(true);
                                            // 自动滚动到顶部
                                            getBinding().inputEditText.scrollTo(0, 0);
                                            hasTypingStarted = true;
                                        }

                                        // Appending is delayed by 50 ms so the clearing and scroll
                                        // reset above are applied before the first streamed text
                                        // is typed.
                                        postDelayed(() -> {
                                            showChatInfo(info);
                                        }, 50);

                                    } else if (info.code.equals("400")) {
                                        call.cancel();
                                        if (StringUtil.isEmpty(info.msg)) {
                                            info.msg = "服务器错误，请修改后重试!";
                                        }
                                        showToast(info.msg);
                                    } else {
                                        if ("用户id不存在".equals(info.msg)) {
                                            call.cancel();
                                            Utils.goLogin(AIDrawHbActivity.this);
                                        } else {
                                            showToast(info.msg);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // The catch branch cancels the stream before retrying the same
                                // text as StreamChatErrInfo, so an unexpected chunk ends the
                                // request.
                                DebugLog.log(e.getMessage());
                                call.cancel();
                                // With code 200 the first entry of data.results is typed into the
                                // box; if reading it throws, for example on missing data or an
                                // empty list, the bean's message is typed instead, after the same
                                // one-time clearing.
                                StreamChatErrInfo bean = GsonUtils.jsonToBean(content2, StreamChatErrInfo.class);
                                if (bean != null) {
                                    if (bean.getCode() == 200) {
                                        try {
                                            if (getBinding() != null && getBinding().inputEditText == null)
                                                return;
                                            // 首条数据到达：先清空输入框，再显示新内容
                                            if (!hasTypingStarted) {
                                                getBinding().inputEditText.clearTypingText();
                                                getBinding().inputEditText.setText("");
                                                getBinding().inputEditText.setSend(true);
                                                // 自动滚动到顶部
                                                getBinding().inputEditText.scrollTo(0, 0);
                                                hasTypingStarted = true;
                                            }
                                            getBinding().inputEditText.setTypingText(bean.getData().getResults().get(0));
                                        } catch (Exception e1) {
                                            if (getBinding() != null && getBinding().inputEditText == null)
                                                return;
                                            // 首条数据到达：先清空输入框，再显示新内容
                                            if (!hasTypingStarted) {
                                                getBinding().inputEditText.clearTypingText();
                                                getBinding().inputEditText.setText("");
                                                getBinding().inputEditText.setSend(true);
                                                // 自动滚动到顶部
                                                getBinding().inputEditText.scrollTo(0, 0);
                                                hasTypingStarted = true;
                                            }
                                            getBinding().inputEditText.setTypingText(bean.getMessage());
                                        }
                                    }
                                }

                            }
                        }

                        /**
                         * 显示聊天信息到输入框
                         * 处理AI返回的流式内容，将文本添加到输入框中
                         *
                         * @param info 流式聊天信息对象
                         */
                        private void showChatInfo(StreamChatStrInfoNew info) {
                            // 确保绑定和输入框存在
                            if (getBinding() == null || getBinding().inputEditText == null) return;
                            // A chunk whose chat text is null adds nothing to the box.
                            if (info.getChatInfo() != null) {
                                getBinding().inputEditText.setTypingText(info.getChatInfo());
                            }
                        }
                    });
                }

                @Override
                public void onClose() {
                    // Called when the stream ends. It does not clear isGenerating itself: it
                    // installs an OnStreamListener and then queues an empty typing text, and the
                    // lock is released only in that listener's onClose.
                    if (getBinding() == null) return;
                    if (getBinding().inputEditText == null) return;
                    if (getBinding().inputEditText.isSend()) {
                        getBinding().inputEditText.setSend(false);
                        DebugLog.log("isAIRuning =  请求结束" + isGenerating);
                        getBinding().inputEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
                            @Override
                            public void onClose() {
                                // After a non-VIP user's expansion finishes, VipManager is asked
                                // to recheck the VIP status before the lock is released.
                                if (!VipManager2.getInstance().isVip()) {
                                    //刷新vip状态
                                    VipManager.getInstance(XzeApplication.getInstance2()).checkVipStatus("", null);
                                }


                                // isGenerating is released one second after the listener fires,
                                // and the AI button then switches back to its idle background.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getBinding() == null) return;
                                        isGenerating = false;

                                        // 更新AI按钮背景
                                        updateAiButtonBackground();
                                    }
                                }, 1000);
                            }
                        });
                        getBinding().inputEditText.setTypingText("");
                    }
                }

                // On failure the loading dialog, send flag and lock are all reset at once, with no
                // typing listener involved, so the buttons work again immediately.
                @Override
                public void onFailed() {
                    if (getBinding() == null) return;

                    dismissLoadingDialog();
                    getBinding().inputEditText.setSend(false);
                    isGenerating = false;
                    DebugLog.log("isAIRuning =  请求失败1" + isGenerating);
                    // 更新AI按钮背景
                    updateAiButtonBackground();
                }

                /**
                 * 敏感词检测回调
                 * 处理检测到的敏感词，显示给用户并要求修改
                 */
                @Override
                public void onResult(String id, List<String> values, String values2) {


                    // Called with flagged words: the page unlocks first, then values2 is typed,
                    // followed by each entry of values; the listener then passes the words and the
                    // box's final text to Utils.illegalMessageCode once typing finishes, and the
                    // toast names only the first word.
                    if (getBinding().inputEditText == null) return;
                    dismissLoadingDialog();
                    getBinding().inputEditText.setSend(false);
                    isGenerating = false;
                    DebugLog.log("isAIRuning =  请求失败2" + isGenerating);
                    // 更新AI按钮背景
                    updateAiButtonBackground();

                    getBinding().inputEditText.setTypingText(values2);
                    if (values != null) {
                        for (String value : values) {
                            getBinding().inputEditText.setTypingText(value);
                        }
                    }

                    getBinding().inputEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onClose() {
                            Utils.illegalMessageCode(values, getBinding().inputEditText, getBinding().inputEditText.getText().toString());


                        }
                    });
                    getBinding().inputEditText.setTypingText("");
                    if (values != null && !values.isEmpty()) {
                        showToast("含敏感词：" + values.get(0) + "，请修改后重试!");
                    }
                }
            };
        }
        return chatCallback;
    }

    /**
     * 初始化输入框监听器
     * <p>
     * 配置文本输入框的触摸事件、文本变化监听、清除按钮等功能
     */
    private void initInputListeners() {
        // Scrolling movement lets a long prompt scroll inside the fixed-height box; onInputTouch
        // keeps the parent from taking over those drags.
        getBinding().inputEditText.setMovementMethod(ScrollingMovementMethod.getInstance());

        getBinding().inputEditText.setOnTouchListener((v, event) -> onInputTouch(v, event));

        getBinding().inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 生成中时不做长度限制
                if (isGenerating) {
                    // 仍然更新字数统计，但不处理其他逻辑
                    if (getBinding() != null && getBinding().numberTv != null) {
                        // While a stream is typing, the 500-character limit is skipped and the
                        // counter shows a bare count such as "620字", so streamed text is never cut
                        // mid-stream.
                        int textLength = s.toString().trim().length();
                        getBinding().numberTv.setText(textLength+"字");
                    }
                    return;
                }

                String source = s.toString();

                // Text over 500 characters is cut to its first 500; replacing the Editable runs
                // this watcher again, which now finds 500 and only updates the counter. Example:
                // pasting 620 characters without outer spaces leaves 500 and shows "500/500".
                if (source.length() > 500) {
                    String str = source.substring(0, 500);
                    s.replace(0, s.length(), str);
                    showToast("描述不能超过500字");
                }
                if (getBinding() == null || getBinding().numberTv == null) return;
                // The counter uses the trimmed length while the limit counts raw characters, so
                // leading or trailing spaces use up the limit without appearing in the count.
                getBinding().numberTv.setText(s.toString().trim().length() + "/500");
            }
        });

        getBinding().clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is refused while a stream is typing, because it would wipe text that is
                // still arriving.
                if (isGenerating) {
                    showToast("请等待生成完成");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }
                // 清空输入框时同时清空打字机效果数据
                getBinding().inputEditText.clearTypingText();
                getBinding().inputEditText.setText("");
                getBinding().inputEditText.setFocusableInTouchMode(true);
                getBinding().inputEditText.requestFocus();

                // The keyboard request is posted so that the focus from requestFocus is in place
                // first; the cursor is then shown and moved to the start after another 100 ms.
                getBinding().inputEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        // 获取InputMethodManager并显示软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(getBinding().inputEditText, InputMethodManager.SHOW_IMPLICIT);
                        }

                        // 延迟设置光标可见并移到开头
                        getBinding().inputEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getBinding().inputEditText.setCursorVisible(true);
                                getBinding().inputEditText.setSelection(0);
                            }
                        }, 100);
                    }
                });

                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });

    }

    /**
     * Requests the style list for the poster category; on success it fills styleList and binds a
     * horizontal StyleAdapter. A null at any level of the response leaves styleList empty, and
     * submitGeneration then refuses with a loading toast.
     */
    private void loadStyles() {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("content", "AiCreationPoster");
        String jsonBody = GsonUtils.beanToJson(bodyMap);
        // Only onSuccess is overridden here, and it touches the views directly.
        HttpClient.postJsonRequest(this, "1185", jsonBody, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.log(response);
                HbStyleResultBean hbStyleResultBean = GsonUtils.jsonToBean(response, HbStyleResultBean.class);
                if (hbStyleResultBean == null) return;
                if (hbStyleResultBean.getData() == null) return;
                if (hbStyleResultBean.getData().getStyles() == null) return;
                if (hbStyleResultBean.getData().getStyles().size() > 0) {
                    getBinding().styleRecycler.setLayoutManager(new LinearLayoutManager(AIDrawHbActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    getBinding().styleRecycler.setNestedScrollingEnabled(false);
                    StyleAdapter adapter = new StyleAdapter();
                    styleList.clear();
                    styleList.addAll(hbStyleResultBean.getData().getStyles());
                    if (!styleList.isEmpty()) {
                        // Marks index 0 as selected only when two or more styles arrive; with a
                        // single style none is marked, and submitGeneration still sends it because
                        // selectedStyleIndex starts at 0.
                        for (int i = 0; i < styleList.size(); i++) {
                            if (i == 0 && styleList.size() > 1) {
                                styleList.get(0).setSelected(true);
                            }
                        }
                    }
                    adapter.setList(styleList);
                    getBinding().styleRecycler.setAdapter(adapter);

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Keeps a single selection: it clears every flag, sets the tapped one
                            // and redraws the whole list; submitGeneration reads these flags to
                            // pick the style.
                            for (int i = 0; i < styleList.size(); i++) {
                                styleList.get(i).setSelected(false);
                            }
                            styleList.get(position).setSelected(true);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    // ==================== 静态工厂方法 ====================
    
    /**
     * 启动AI海报设计页面，不带数据
     * @param context 上下文
     */
    public static void startPlain(Context context) {
        Intent intent = new Intent(context, AIDrawHbActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 启动AI海报设计页面，带创意项数据
     * @param context 上下文
     * @param item 创意项数据
     */
    public static void startWithItem(Context context, WanCyBean.ItemChuangyiList item) {
        // Passes the item as a Serializable under "item", which readIntentItem reads back once the
        // page's views exist.
        Intent intent = new Intent(context, AIDrawHbActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 使用创意项数据填充提示词输入框
     *
     * @param item 创意项数据
     */
    private void fillPromptFromItem(WanCyBean.ItemChuangyiList item) {
        // 填充提示词
        getBinding().inputEditText.setText(item.getPrompt());
        // 设置光标位置
        getBinding().inputEditText.setSelection(0);
        // 重置滚动位置
        getBinding().inputEditText.scrollTo(0, 0);
    }

    /**
     * 应用选中的比例到UI界面
     * 更新比例图标和名称显示
     *
     * @param ratio 需要应用的比例数据
     */
    private void applyRatio(WanRatioBean ratio) {
        // A null ratio changes nothing, so the previous icon, label and selectedRatio stay in
        // place.
        if (ratio != null) {
            Glide.with(this).load(ratio.getUrl()).into(getBinding().ratioIv);
            getBinding().ratioTv.setText(ratio.getName());
            selectedRatio = ratio;
        }
    }

    /**
     * 隐藏键盘
     * 关闭当前焦点视图的软键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard from whichever view holds focus; when no view has focus, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 加载模板列表
     * <p>
     * 通过API获取模板数据，并更新UI显示
     */
    private void loadChuangyiList() {

        // Requests page 1 with pagesize 2 and belongtype 2; the same type string "2" is passed to
        // the full list page in onMoreChuangyiClick.
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("page", "1");
        bodyMap.put("pagesize", "2");
        bodyMap.put("belongtype", "2");

        String jsonBody = new Gson().toJson(bodyMap);
        HttpClient.postJsonRequest(this, "1257", jsonBody, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // 处理成功响应
                DebugLog.log(GsonUtils.beanToJson(response));
                WanCyBean wanCyBean = GsonUtils.jsonToBean(response, WanCyBean.class);

                // The list is replaced only when the code is 0, and the data is then read without
                // a null check; the adapter gets the same list object it already holds and is
                // redrawn.
                if (wanCyBean != null && wanCyBean.getCode() == 0) {

                    chuangyiList.clear();
                    chuangyiList.addAll(wanCyBean.getData().getList());

                    chuangyiAdapter.setList(chuangyiList);

                    chuangyiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // 处理错误响应
                runOnUiThread(() -> {
                    showError(errorMessage);
                });
            }

            private void showError(String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

    /**
     * 处理输入框触摸事件
     * 防止在生成过程中修改输入内容
     *
     * @param v     触摸的视图
     * @param event 触摸事件
     * @return true表示事件已处理，false表示继续传递
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        // While generating, every touch is consumed, so the text can be neither edited nor
        // scrolled, and the toast appears once per gesture on ACTION_DOWN. Otherwise the parent is
        // told not to intercept, so the box can scroll inside a scrolling page, and returning
        // false lets the EditText handle the event.
        if (isGenerating) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showToast("请等待生成完成");

            }
            return true;
        }
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * 更新AI按钮背景
     * 根据生成状态更新AI按钮的背景样式
     */
    private void updateAiButtonBackground() {
        // Called whenever isGenerating changes: at the start of an expansion, on failure, on
        // flagged words and after typing finishes.
        if (getBinding() == null || getBinding().aiTv == null) return;
        if (isGenerating) {
            getBinding().aiTv.setBackground(getResources().getDrawable(R.drawable.bg_hb_ai_run));
        } else {
            getBinding().aiTv.setBackground(getResources().getDrawable(R.drawable.bg_hb_ai));
        }
    }

    /**
     * 显示比例选择弹窗
     * <p>
     * 创建并显示用于选择图片比例的PopupWindow
     */
    private void showRatioPopup() {
        // The adapter and window are built on first use and then reused; the adapter starts at
        // position 0, matching the default from initRatioList.
        if (ratioPopupAdapter == null) {
            ratioPopupAdapter = new RatioPopupAdapter();
            ratioPopupAdapter.setList(ratioList);
            ratioPopupAdapter.setSelectedPosition(0);
        }

        if (ratioPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_ratio_selector, null);
            RecyclerView rvRatio = view.findViewById(R.id.rv_ratio);

            rvRatio.setAdapter(ratioPopupAdapter);
            rvRatio.setLayoutManager(new LinearLayoutManager(this));

            // The focusable flag, together with a transparent background and outside touches, lets
            // a tap outside the popup or the back key dismiss it.
            ratioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ratioPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ratioPopup.setOutsideTouchable(true);
            ratioPopup.setFocusable(true);

            ratioPopupAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // A pick here updates three places: the popup adapter, the shown icon and
                    // label through applyRatio, and the inline ratioAdapter, so both lists show
                    // the same choice.
                    WanRatioBean item = ratioList.get(position);
                    ratioPopupAdapter.setSelectedPosition(position);
                    applyRatio(item);
                    ratioAdapter.selectPosition(position);
                    if (ratioPopup != null && ratioPopup.isShowing()) {
                        ratioPopup.dismiss();
                    }
                }
            });
        }

        // A second tap on the anchor closes an open popup instead of opening it again.
        if (ratioPopup.isShowing()) {
            ratioPopup.dismiss();
        } else {
            hideKeyboard();
            View anchor = getBinding().llRatio;
            // Measuring with UNSPECIFIED specs gives the content's natural size before it is
            // shown; the width is then raised to at least the anchor's width.
            ratioPopup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = ratioPopup.getContentView().getMeasuredWidth();
            int height = ratioPopup.getContentView().getMeasuredHeight();

            int anchorWidth = anchor.getWidth();
            int popupWidth = Math.max(width, anchorWidth);
            ratioPopup.setWidth(popupWidth);
            ratioPopup.setHeight(height);

            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            int xOff = loc[0];
            int yOff = loc[1];

            // Places the popup above the anchor with an 8dp gap rounded to pixels. Example:
            // density 3 gives 24 px, so with the anchor at y 1500 and a 400 px tall popup, the
            // popup opens at y 1076, aligned with the anchor's left edge.
            int offset8dp = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
            ratioPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff - height - offset8dp);
        }
    }

    /**
     * 提交生成请求
     * 验证用户状态并向服务器提交图片生成请求
     */
    private void submitGeneration() {

        // 检查用户登录状态
        if(!UserSession.getInstance().isLogin()){
            Utils.goLogin(this);
            return;
        }
        
        // 检查用户VIP会员状态
        if(!VipManager2.getInstance().isVip()){
            Utils.goVipCenter(this,0);
            showToast("请开通会员");
            return;
        }
        
        // 获取用户输入的图像描述
        String prompt = getBinding().inputEditText.getText().toString().trim();
        if (StringUtil.isEmpty(prompt)) {
            showToast("请输入描述");
            return;
        }
        
        // 查找当前选中的风格
        for (int i = 0; i < styleList.size(); i++) {
            if (styleList.get(i).getSelected()) {
                selectedStyleIndex = i;
                break;
            }
        }
        if (styleList.isEmpty()) {
            showToast("风格加载中，请稍后重试");
            return;
        }
        String styleName = styleList.get(selectedStyleIndex).getTitle();
        String styleId = styleList.get(selectedStyleIndex).getStyleId();

        // 显示加载对话框
        showLoadingDialog("生成中...");

        // 构建请求参数
        HashMap<String, Object> body = new HashMap<>();
        body.put("prompt",prompt);                    // 提示词
        body.put("writeDb",true);                     // 是否写入数据库
        body.put("fcode","fimg0004");                 // 功能代码
        // selectedRatio comes from initRatioList or a later pick, so with the default 9:16 this
        // sends "576:1024".
        body.put("resolution",selectedRatio.getPixelW()+":"+selectedRatio.getPixelH());  // 分辨率
        body.put("styleName",styleName);              // 风格名称
        body.put("styles",styleId);                   // 风格ID

        // 发送请求到服务器
        HttpClient.requestVideoSynth(this, "13080", body, new ApiCallback() {
            @Override
            public void onFailed(String errorMessage) {
                // 处理请求失败
                dismissLoadingDialog();
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String response) {
                // 处理请求成功
                DebugLog.log(response);
                // The TypeToken keeps the generic type, so Gson builds the data field as
                // WanResultBean instead of a generic map.
                Gson gson = GsonUtils.buildGson();
                Type beanType = new TypeToken<BaseNetBean<WanResultBean>>() {
                }.getType();
                BaseNetBean<WanResultBean> bean = gson.fromJson(response, beanType);
                if (bean != null) {
                    if (bean.getData() != null) {
                        if (StringUtil.isEmpty(bean.getData().getPicUrl())) {
                            showToast("生成失败");
                            // 处理生成失败
                        } else {
                            // 跳转到作品列表页
                            AllWorkActivity.startWithTab(AIDrawHbActivity.this,1);

                        }
                    } else{
                        showToast("生成失败");
                    }
                } else {
                    // 处理请求失败
                    showToast("生成失败");
                }


                dismissLoadingDialog();
            }
        });

    }

    /**
     * 初始化视图和数据
     * <p>
     * 设置各个组件的初始状态和事件监听器
     */
    @Override
    protected void initViews() {

        // initInputListeners must run before readIntentItem so that a prompt passed in the Intent
        // is counted and limited like typed text.
        applyImmersionBarWithFit(getBinding().includeTitle.titleBar);
        setTitleText("海报设计");
        initInputListeners();
        initRatioList();

        readIntentItem();

        // The two-column template grid is bound to chuangyiList, which loadChuangyiList fills
        // later; the adapter has to exist before that request's success handler calls setList on
        // it.
        chuangyiAdapter = new ChuangyiListAdapter();
        chuangyiAdapter.setList(chuangyiList);
        getBinding().chuangyiRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        getBinding().chuangyiRecycler.setNestedScrollingEnabled(false);
        getBinding().chuangyiRecycler.setAdapter(chuangyiAdapter);
        chuangyiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opening a template is blocked while generating; otherwise the detail page opens
                // for the tapped item, with false as the last argument.
                if (isGenerating) {
                    showToast("请等待生成完成");
                    return;
                }

                WanCyBean.ItemChuangyiList item = chuangyiList.get(position);
                if (item != null) {
                    // 进入模版详情
                    AIDrawWanDetailActivity.startFromHome(AIDrawHbActivity.this, item, false);
                }

            }
        });

        loadStyles();

        loadChuangyiList();

        getBinding().exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is blocked while an expansion is still typing into the box, so a
                // half-written prompt is never sent.
                if (isGenerating) {
                    showToast("请等待生成完成");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }

                submitGeneration();
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        getBinding().llRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGenerating) {
                    showToast("请等待生成完成");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }

                showRatioPopup();
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });

        // Checks run in order: login first, then a non-empty prompt, then the isGenerating lock;
        // only after all three pass is the keyboard hidden and a stream started.
        getBinding().aiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 检查用户是否登录
                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(AIDrawHbActivity.this);
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }
                String promptText = getBinding().inputEditText.getText().toString().trim();
                if (StringUtil.isEmpty(promptText)) {
                    showToast("请输入内容");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }

                DebugLog.log("isAIRuning =  点击" + isGenerating);
                // 防止重复点击，如果正在生成中，提示用户等待
                if (isGenerating) {
                    showToast("请等待生成完成");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }
                hideKeyboard();

                // The request names a platform and prompt id and passes the user's text as
                // content, with a requirement to keep the expansion within 500 characters, the
                // same limit the input box enforces.
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.platform = "huoshan";
                paramsInfos.promptId = "11203";


                HashMap<String, String> extendedMap = new HashMap<>();
                extendedMap.put("content", promptText);
                extendedMap.put("requirement", "扩写内容需严格控制在500字以内");

                paramsInfos.conditionsMap = extendedMap;
                // The lock is set before the request so further clicks are refused; it is cleared
                // again by onFailed, by onResult, or by the typing-finished listener that onClose
                // installs.
                isGenerating = true;

                // 开始生成时，更新AI按钮背景样式
                updateAiButtonBackground();
                DebugLog.log("isAIRuning =  开始请求" + isGenerating);
                hasTypingStarted = false; // 重置打字机效果开始标记
                ChatStreamClient.getInstance().requestMagicChat(
                        AIDrawHbActivity.this,
                        paramsInfos,
                        getChatCallback()
                );
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });

        getBinding().copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copying is blocked while generating and when the trimmed text is empty; the
                // trimmed text is what goes to the clipboard.
                if (isGenerating) {
                    showToast("请等待生成完成");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }

                String text = getBinding().inputEditText.getText().toString().trim();
                if (StringUtil.isEmpty(text)) {
                    showToast("内容为空，无法复制");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }

                ClipboardHelper.getInstance(AIDrawHbActivity.this).copyText(AIDrawHbActivity.this, getBinding().inputEditText.getText().toString().trim());
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
    }

    /**
     * 清理资源
     * 在Activity销毁时取消流式请求
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatStreamClient.getInstance().cancelStream();

    }

    /**
     * 更多创意按钮点击事件
     * 跳转到创意列表页面
     */
    public void onMoreChuangyiClick(View view) {
        // Blocked while generating; otherwise opens the full template list with "2", the same
        // value loadChuangyiList sends as belongtype.
        if (isGenerating) {
            showToast("请等待生成完成");
            return;
        }

        AIDrawHbListActivity.start(this, "2");
    }


    /**
     * 刷新事件处理
     * 处理模板选择和滚动到底部事件
     *
     * @param e 刷新事件
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent e) {

        // Delivered on the main thread. Type "cywf" refills the prompt from the event's template
        // item, and "SCROLL_BOTTOM" scrolls the box to its last line; any other type is ignored.
        String type = e.type;

        // 模板选择事件：用户选择了某个模板
        if (type.equals("cywf")) {
            // The chosen template is kept in selectedChuangyi and its prompt is written into the
            // box, replacing the current text.
            selectedChuangyi = e.itemChuangyiList;
            fillPromptFromItem(selectedChuangyi);
        } else if (type.equals("SCROLL_BOTTOM")) {
            if (getBinding() != null && getBinding().inputEditText != null) {
                // 延迟执行滚动
                getBinding().inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 50 ms delay lets the new text be laid out first; the second null
                        // check covers the page being torn down during the wait.
                        if (getBinding() != null && getBinding().inputEditText != null) {
                            // 获取EditText的布局和文本
                            EditText editText = getBinding().inputEditText;
                            android.text.Layout layout = editText.getLayout();

                            int lineCount = editText.getLineCount();

                            // 计算需要滚动的距离，以显示最后一行文字的底部
                            // layout.getLineTop(lineCount) 是文本底部位置
                            // getHeight() 是EditText的高度
                            // 滚动距离 = 文本底部位置 - EditText可视高度 + 上下padding
                            int scrollY = layout.getLineTop(lineCount) - editText.getHeight()
                                    + editText.getPaddingTop() + editText.getPaddingBottom();

                            // Example: a text bottom of 1200 px in a box 600 px tall with 20 px
                            // padding at top and bottom gives scrollY 640. A result of zero or
                            // less means the text fits, so the box goes back to the top.
                            if (scrollY > 0) {
                                editText.scrollTo(0, scrollY);
                            } else {
                                // 如果内容很少，滚动到顶部
                                editText.scrollTo(0, 0);
                            }
                        }
                    }
                }, 50);
            }
        }
    }
}
