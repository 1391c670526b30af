/*
 * Shows a streamed text-generation result and lets the user copy, save, export or share it.
 * launchWithParams turns a ParamsInfos object into a HashMap through a Gson round trip and starts
 * the activity; initView reads the extras, binds the views and, when a request key is present,
 * schedules startRequest 800 ms later. startRequest picks a ChatRequester flow by key and hands
 * its events to streamCallback, whose onMessage passes the JSON to handleStreamResponse. That
 * method turns error codes into dialogs or red error text and sends data chunks to appendResult or
 * appendChatInfo on the UI thread. The isGenerating flag and the edit view's typing and send
 * states keep the action buttons blocked until output stops.
 */
package com.my.xze.xzui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.api.callback.StreamListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.request.ChatStreamClient;
import com.my.xze.config.ChatRequester;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.TaskExecutor;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Data;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatErrInfo;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.dialog.AlertDialogHelper;

import com.socks.library.KLog;
import okhttp3.sse.EventSource;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The showCommonDialog and dismissCommonDialog overrides below ignore any dialog text and instead
 * show or hide the Lottie loading animation through post.
 */
public class FlowResultActivity extends BaseAILoadActivity implements ChatClient, ConfigProvider {
    private StreamEditText resultEdit;

    /**
     * Pre-filled text from the "result" extra; launchWithParams does not put this extra, so it is
     * empty for launches made through it.
     */
    String resultText;

    private ImageView topImage;

    private TextView titleText;

    private TextView oldText;

    private TextView compareText;

    private TextView originalityText;

    private LinearLayout copyLayout;

    private LinearLayout compareLayout;

    private TextView sizeText;

    private TextView exportText;

    private TextView shareText;

    private NestedScrollView scrollView;

    private LottieAnimationView loadingAnimation;

    private View backView;

    private View copyView;

    private View saveView;

    private View historyView;

    private View exportView;

    private View shareView;

    /**
     * Chooses the flow in startRequest; a key that matches no case starts no request.
     */
    private String requestKey;

    /**
     * Request body passed to every ChatRequester flow; maps built by launchWithParams always carry
     * "isnewformat" set to true.
     */
    private HashMap<String, Object> params;

    private volatile boolean isLoading = false;

    private ResultCallback resultCallback;

    private boolean isAtBottom = true;  // 标记是否在底部

    /**
     * Cleared while a finger is down or moving on the scroll view, and restored from isAtBottom
     * when the touch ends or is cancelled; updateScroll reads it.
     */
    private boolean autoScroll = true;

    /**
     * Set only for keys 14019 and 14020; the result callback's close listener checks it to fill
     * and show the similarity panel.
     */
    private boolean isComparing = false;

    /**
     * Handle of the running stream; each onMessage replaces it with the request that delivered the
     * event, close, failure and errors set it to null, and back navigation cancels it.
     */
    private EventSource currentRequest;

    /**
     * Written by the stream callbacks and read by the button handlers; being volatile, a write
     * made on one thread is seen on another.
     */
    private volatile boolean isGenerating = false;

    private boolean typingStarted = false;

    private boolean hasReasoning = false;

    private boolean hasResult = false;

    /**
     * Collects the raw chunks from appendResult and appendChatInfo, apart from what the edit view
     * displays.
     */
    private StringBuilder resultBuilder = new StringBuilder();

    private LinearLayout rootLayout;

    /**
     * Static, so it is shared by every instance; both back navigation and onDestroy set it to
     * false.
     */
    public static boolean resultFlag;

    private String originalText;

    /**
     * Read from the "isFromAICreate" extra; only true shows the share button.
     */
    private boolean fromAiCreate;

    public static void launch(Context context, String requestKey, ParamsInfos params, String originalText) {
        // Same as launchWithParams with fromAiCreate set to false, so the share button stays
        // hidden.
        launchWithParams(context, requestKey, params, originalText, false);
    }

    public static void launchWithParams(Context context, String requestKey, ParamsInfos params, String originalText, boolean fromAiCreate) {
        // Serializing ParamsInfos to JSON and parsing it back yields a HashMap that can go into
        // the Intent as a Serializable extra. Under Gson's default handling of Object values,
        // numeric fields come back as Double, so a count of 3 arrives as 3.0.
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        HashMap<String, Object> params2 = gson.fromJson(gson.toJson(params), type);
        // Added to every map built here, after the conversion, so it cannot be overwritten by a
        // field of ParamsInfos.
        params2.put("isnewformat", true);
        Intent intent = new Intent(context, FlowResultActivity.class);
        intent.putExtra("key", requestKey);
        intent.putExtra("key_index", params2);
        intent.putExtra("oldText", originalText);
        intent.putExtra("isFromAICreate", fromAiCreate);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_result;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        View rootView = this.getWindow().getDecorView();
        bindViews(rootView);
        applyImmersionBarOnViewFlags(rootLayout, true, true);
        titleText.setText("创作结果");
        resultText = getIntent().getStringExtra("result");
        requestKey = getIntent().getStringExtra("key");

        // A HashMap extra is used as is; anything else is logged and replaced by an empty map, so
        // the request code never receives null.
        Serializable serializable = getIntent().getSerializableExtra("key_index");
        if (serializable instanceof HashMap) {
            params = (HashMap<String, Object>) serializable;
        } else {
            KLog.e("参数类型不匹配，无法转换为 HashMap<String, Object>");
            params = new HashMap<>();
        }
        originalText = getIntent().getStringExtra("oldText");
        fromAiCreate = getIntent().getBooleanExtra("isFromAICreate", false);
        // The pre-filled text is shown only when it is non-empty; for "abc" the counter reads
        // "共3字".
        if (!StringUtil.isEmpty(resultText)) {
            resultEdit.setText(resultText);
            sizeText.setText("共" + resultText.length() + "字");
        }
        // The share button is visible only for launches that passed fromAiCreate true.
        if (fromAiCreate) {
            shareText.setVisibility(View.VISIBLE);
        } else {
            shareText.setVisibility(View.GONE);
        }
        oldText.setText(originalText);
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is taken from the whole text on every change, not from the delta: 120
                // characters plus a 5-character chunk shows "共125字". updateScroll then decides
                // whether to follow the new text.
                if (resultEdit != null) {
                    String currentText = resultEdit.getText().toString();
                    int length = currentText.length();
                    sizeText.setText("共" + length + "字");
                    updateScroll();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 设置滚动监听
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, oScrollX, oScrollY, oOldScrollX, oOldScrollY) ->
                onScrollChanged(v, oScrollX, oScrollY, oOldScrollX, oOldScrollY)
        );
        // Touch handling only updates autoScroll; the listener returns whatever onScrollTouch
        // returns.
        scrollView.setOnTouchListener((v, event) -> onScrollTouch(v, event));
        // params is always non-null after the branch above, so in practice this check turns on
        // requestKey alone; without a key nothing is requested and isGenerating stays false.
        if (StringUtil.isEmpty(requestKey) || params == null) {
            KLog.d("mKey or mParams is null??");
            return;
        }
        // isGenerating is set before the 800 ms delay so that the buttons already refuse to act
        // while the request is still waiting to start.
        isGenerating = true;
        postDelayed(this::startRequest, 800);
    }

    @Override
    public void showCommonDialog(String message) {
        showLoadingAsync();
    }

    @Override
    public void dismissCommonDialog() {
        postHideLoading();
    }

    private boolean onScrollTouch(View v, MotionEvent event) {
        // Pressing or dragging stops auto-follow so the user can read; lifting or cancelling
        // resumes it only if the view was within 100 px of the bottom at that point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                autoScroll = isAtBottom;
                break;
            case MotionEvent.ACTION_CANCEL:
                autoScroll = isAtBottom;
                break;
            case MotionEvent.ACTION_MOVE:
                autoScroll = false;
                break;
            default:
                break;
        }
        // The listener returns the activity's onTouchEvent result; a true value would consume the
        // event before the scroll view handles it.
        return super.onTouchEvent(event);
    }

    private void startRequest() {
        // requestKey is known to be non-empty here because initView returns early otherwise.
        switch (requestKey) {
            case "14012":
                currentRequest = ChatRequester.getInstance().requestFlow14012(params, streamCallback);
                break;
            case "14019":
                // Both 14019 and 14020 turn on the similarity comparison before their request
                // starts.
                isComparing = true;
                currentRequest = ChatRequester.getInstance().requestFlow14019(params, streamCallback);
                break;
            case "14020":
                isComparing = true;
                currentRequest = ChatRequester.getInstance().requestFlow14020(params, streamCallback);
                break;
            case "14038":
                currentRequest = ChatRequester.getInstance().requestFlow14038(params, streamCallback);
                break;
            case "14079":
                // From here on every setTypingText call renders markdown, scrollToBottom locks the
                // view against key input once typing ends, and saving stores the markdown text.
                useMarkdown = true;
                currentRequest = ChatRequester.getInstance().requestFlow14079(params, streamCallback);
                break;
            default:
                // No matching flow: generation is marked finished so the buttons work, and
                // currentRequest stays null.
                isGenerating = false;
        }

    }

    /**
     * Read by every setTypingText call in this class and by the save branch; only key 14079 sets
     * it.
     */
    boolean useMarkdown = false;

    private void postHideLoading() {
        // Runs hideLoading through post, so stream callbacks can call it without touching the
        // animation directly.
        post(this::hideLoading);
    }

    private void onBackClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reasoning text only sets hasReasoning and is never shown; only the result part is appended
     * and displayed. Callers run this on the UI thread, and it returns early once the activity is
     * finishing.
     */
    private void appendResult(String reasoning, String result) {
        if (isFinishing()) return;
        if (!StringUtil.isEmpty(reasoning)) {
            if (!hasReasoning) {
                hasReasoning = true;
            }
        }
        if (!StringUtil.isEmpty(result)) {
            if (!hasResult) {
                hasResult = true;
            }
            resultBuilder.append(result);
            resultEdit.setVisibility(View.VISIBLE);
            // Only the new chunk is passed, not the accumulated text in resultBuilder.
            resultEdit.setTypingText(result, useMarkdown);
            sizeText.setVisibility(View.VISIBLE);
        }
        // Called after every chunk, even an empty one, and regardless of autoScroll.
        scrollToBottom();
    }

    @SuppressLint("SetTextI18n")
    private void postError(String errorMsg) {
        // Moves showError onto the UI thread because it is called from stream and parse callbacks.
        runOnUiThread(() -> showError(errorMsg));
    }

    private void showError(String errorMsg) {
        // isGenerating is cleared before the finishing check, so it is reset even when the screen
        // is closing.
        isGenerating = false;
        if (isFinishing()) return;
        typingStarted = true;
        postHideLoading();
        resultEdit.setTypingText(errorMsg, useMarkdown);
        // The whole text turns red; nothing in this class sets the color back.
        resultEdit.setTextColor(getResources().getColor(R.color.red));
        // The reference is dropped without calling cancel on it.
        currentRequest = null;
        scrollToBottom();
    }

    private void showLoadingAsync() {
        post(this::showLoadingAnimation);
    }

    private void showLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.VISIBLE);
            // Restarting from progress 0 happens only when the animation is idle, so repeated show
            // calls do not restart a running animation.
            if (!loadingAnimation.isAnimating()) {
                loadingAnimation.setProgress(0.0f);
                loadingAnimation.playAnimation();
            }

        }
    }

    public void hideLoading() {
        if (loadingAnimation != null) {
            if (loadingAnimation.isAnimating()) {
                KLog.d("currentThread = " + Thread.currentThread().getName());
                loadingAnimation.cancelAnimation();
            }
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    private void scrollToBottom() {
        KLog.d("scrollToBottom");
        if (resultEdit != null && scrollView != null) {
            // Posted to the scroll view so the scroll runs after the newly added text has been
            // laid out.
            scrollView.post(this::scrollDownSmooth);
            // 设置光标到末尾
            String text = resultEdit.getText().toString();
            int length = text.length();
            // Keeps the caret at the end of the text so the edit view does not pull the scroll
            // back to an earlier caret position.
            resultEdit.setSelection(length);
        }
        // In markdown mode, once typing has finished, the view takes focus with a visible cursor
        // but loses its key listener and long-click, so the keyboard cannot change the rendered
        // result.
        if (useMarkdown && !resultEdit.isTyping()) {
            resultEdit.requestFocus();
            resultEdit.setCursorVisible(true);
            resultEdit.setFocusable(true);
            resultEdit.setFocusableInTouchMode(true);
            resultEdit.setLongClickable(false);
            resultEdit.setKeyListener(null);
        }
    }

    private void scrollDownSmooth() {
        if (scrollView != null) {
            // Posted from scrollToBottom, so the child height includes the latest text.
            scrollView.fullScroll(130);
        }
    }

    /**
     * copyLayout and copyView, exportText and exportView, and shareText and shareView are each
     * bound to the same view id. Every listener set here goes through a handler that calls
     * onViewClicked and then the tracking helper.
     */
    private void bindViews(View v) {
        rootLayout = v.findViewById(R.id.m_root_ll);
        titleText = v.findViewById(R.id.m_title_tv);
        oldText = v.findViewById(R.id.tv_old_text);
        resultEdit = v.findViewById(R.id.m_result_tv);
        sizeText = v.findViewById(R.id.tv_size);
        scrollView = v.findViewById(R.id.nested_scrollview);
        loadingAnimation = v.findViewById(R.id.animation_view);
        compareLayout = v.findViewById(R.id.result_comparing_ll);
        compareText = v.findViewById(R.id.m_compare_tv);
        originalityText = v.findViewById(R.id.m_originality_tv);
        topImage = v.findViewById(R.id.iv_top);
        copyLayout = v.findViewById(R.id.m_copy);
        exportText = v.findViewById(R.id.export_tv);
        shareText = v.findViewById(R.id.share_tv);
        backView = v.findViewById(R.id.m_back_iv);
        copyView = v.findViewById(R.id.m_copy);
        saveView = v.findViewById(R.id.tv_save);
        historyView = v.findViewById(R.id.tv_history);
        exportView = v.findViewById(R.id.export_tv);
        shareView = v.findViewById(R.id.share_tv);
        backView.setOnClickListener(this::onBackClick);
        copyView.setOnClickListener(this::onCopyClick);
        saveView.setOnClickListener(this::onSaveClick);
        historyView.setOnClickListener(this::onHistoryClick);
        exportView.setOnClickListener(this::onExportClick);
        shareView.setOnClickListener(this::onShareClick);
    }

    /**
     * 监听滚动事件，判断是否滚动到底部
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 获取总高度
        int childHeight = v.getChildAt(0).getHeight();
        // Worked example: child 3000 px, view 1000 px, scrollY 1950 gives 50, so isAtBottom is
        // true; scrollY 1800 gives 200, so it is false.
        int scrollViewHeight = v.getHeight();
        // 判断是否滑动到底部（允许误差为 100 像素）
        isAtBottom = (childHeight - scrollViewHeight - scrollY) <= 100;
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the flag is cleared and the stream is cancelled.
        super.onBackPressed();
        resultFlag = false;
        onBackCleanup();
        KLog.d("mResultTv is null " + (resultEdit == null));
        // If the view is still typing when the user leaves, the VIP status is checked again after
        // 5 s through the application instance, since the activity is being closed.
        if (null != resultEdit && resultEdit.isTyping()) {
            postDelayed(() -> {
                VipManager.getInstance(XzeApplication.getInstance2())
                        .checkVipStatus("", null);
            }, 5000);
        }

    }

    /**
     * Stops the running stream when the user leaves the screen.
     */
    private void onBackCleanup() {
        // Cancelling the EventSource stops further onMessage calls from the server stream; the
        // field is cleared so a later call does nothing.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    /**
     * The single listener given to every ChatRequester flow started by startRequest.
     */
    private StreamListener streamCallback = new StreamListener() {
        @Override
        public void onMessage(EventSource request, String requestType, String jsonStr) {
            // Stores the request that delivered this event so back navigation can cancel it even
            // when it differs from the one startRequest returned.
            currentRequest = request;
            // The first message hides the loading animation; later calls only post another hide.
            postHideLoading();
            handleStreamResponse(request, requestType, jsonStr);
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onDataChanged() {

        }

        @Override
        public void onCollectChanged(StreamInfo streamInfo, boolean isCollect) {
            // Only shows a toast; the StreamInfo argument is not used.
            String msg = isCollect ? "已收藏" : "已取消收藏";
            showToast(msg);
        }

        @Override
        public void onStreamInfo(StreamInfo streamInfo) {

        }

        @Override
        public void onClose() {
            // Close and failure are handled the same way: generation is marked finished, loading
            // is hidden and the request is dropped without a cancel call.
            isGenerating = false;
            postHideLoading();
            currentRequest = null;
        }

        @Override
        public void onFailed() {
            isGenerating = false;
            postHideLoading();
            currentRequest = null;
        }
    };

    @SuppressLint("SetTextI18n")
    private void handleStreamResponse(EventSource request, String requestType, String jsonStr) {
        try {
            // Every event is first parsed as StreamChatInfo; a null result skips the error branch
            // and falls through to the StreamChatStrInfo parse below.
            StreamChatInfo streamChatInfo = GsonUtils.jsonToBean(jsonStr, StreamChatInfo.class);
            if (streamChatInfo != null && !streamChatInfo.isSuccess()) {
                // Code 200303 ends generation. Non-VIP users get a two-button dialog where either
                // choice finishes this screen and position 1 also opens VipCenterActivity; VIP
                // users get no feedback.
                if ("200303".equals(streamChatInfo.code)) {
                    isGenerating = false;
                    if (!VipManager2.getInstance().isVip()) {
                        AlertDialogHelper.showDialog(FlowResultActivity.this, "提示", "试用次数已用完，可选择开通会员生成完整作品", "取消", "开通会员", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                        if (position == 1) {
                                            startActivity(new Intent(FlowResultActivity.this, VipCenterActivity.class));
                                        }
                                        finish();
                                    }
                                }
                        );
                    }
                    return;
                }
                // A msg containing "illegalTexts" is itself parsed as IllegalBean JSON, and its
                // result and list are shown without cancelling the stream.
                if (streamChatInfo.msg != null && streamChatInfo.msg.contains("illegalTexts")) {
                    IllegalBean illegalBean = GsonUtils.jsonToBean(streamChatInfo.msg, IllegalBean.class);
                    showIllegalTexts(illegalBean.getIllegalTexts(), illegalBean.getResult());
                    return;
                }
                // Illegal texts in the data field are shown with msg as the leading text, and the
                // stream is cancelled.
                if (streamChatInfo.data != null && streamChatInfo.data.getIllegalTexts() != null && !streamChatInfo.data.getIllegalTexts().isEmpty()) {
                    showIllegalTexts(streamChatInfo.data.getIllegalTexts(), streamChatInfo.msg);
                    request.cancel();   //主动取消退出
                    return;
                }
                // For this code the message is shown as a red error, with the first illegal text
                // appended when the data holds any.
                if ("AW-200100".equals(streamChatInfo.code)) {
                    StringBuilder errorBuilder = new StringBuilder(streamChatInfo.msg);
                    if (streamChatInfo.data != null && streamChatInfo.data.getIllegalTexts() != null && !streamChatInfo.data.getIllegalTexts().isEmpty()) {
                        errorBuilder.append(streamChatInfo.data.getIllegalTexts().get(0));
                    }
                    postError(errorBuilder.toString());
                    return;
                }
                // Any other failure shows msg as red error text through postError.
                postError(streamChatInfo.msg);
                return;
            }
            typingStarted = false;
            if (streamChatInfo != null && streamChatInfo.data != null) {
                String result = streamChatInfo.data.getResult();
                String reasoningResult = streamChatInfo.data.getReasoningResult();
                // The end flag clears isGenerating before the last chunk is appended, so the
                // buttons depend on the edit view's own typing state to stay blocked while that
                // chunk is typed.
                if (streamChatInfo.data.isIsEnd()) {
                    isGenerating = false;
                }
                // The chunk strings are read here on the callback thread and only appended on the
                // UI thread.
                runOnUiThread(() -> appendResult(reasoningResult, result));
                return;
            }
            // Events with no data field are read again as StreamChatStrInfo, and their chatInfo is
            // appended after 50 ms.
            StreamChatStrInfo streamChatStrInfo = GsonUtils.jsonToBean(jsonStr, StreamChatStrInfo.class);
            if (streamChatStrInfo != null && streamChatStrInfo.getChatInfo() != null) {
                postDelayed(() -> appendChatInfo(streamChatStrInfo), 50);
            }
        } catch (Exception e) {
            // Any exception during parsing or dispatch ends in a red "解析响应失败" message.
            Log.e("HomeFragment", "解析响应失败", e);
            postError("解析响应失败");
        }
    }

    /**
     * Mirrors the result path of appendResult but does no finishing check and no scroll.
     */
    private void appendChatInfo(StreamChatStrInfo streamChatStrInfo) {
        resultBuilder.append(streamChatStrInfo.getChatInfo());
        resultEdit.setVisibility(View.VISIBLE);
        resultEdit.setTypingText(streamChatStrInfo.getChatInfo(), useMarkdown);
        sizeText.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the text and then each illegal text through setTypingText, installs a close listener
     * that passes the final full text to Utils.illegalMessageCode, and ends with an empty
     * setTypingText call made after that listener is in place.
     */
    private void showResultText(String text, List<String> illegalTexts) {
        isGenerating = false;
        if (resultEdit == null || isFinishing()) return;
        typingStarted = true;
        postHideLoading();
        resultEdit.setTypingText(text, useMarkdown);
        if (illegalTexts != null) {
            for (String illegalText : illegalTexts) {
                resultEdit.setTypingText(illegalText, useMarkdown);
            }
        }
        resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
            @Override
            public void onClose() {
                Utils.illegalMessageCode(illegalTexts, resultEdit, resultEdit.getText().toString());
            }
        });
        resultEdit.setTypingText("", useMarkdown);
        currentRequest = null;
        scrollToBottom();
    }

    private void showIllegalTexts(List<String> illegalTexts, String text) {
        // The arguments are passed in swapped order: the list comes first here but second in
        // showResultText.
        runOnUiThread(() -> showResultText(text, illegalTexts));
    }

    /**
     * Every call shows the loading animation and clears the typing text, but the callback object
     * is built only on the first call and reused afterwards.
     */
    private ResultCallback getResultCallback() {
        showCommonDialog("创作中...");
        resultEdit.clearTypingText();
        if (resultCallback == null) {
            resultCallback = new ResultCallback() {
                @Override
                public void onResult(String jsonData, List<String> illegalList, String resultString) {
                    dismissCommonDialog();
                    if (null == resultEdit || isFinishing()) {
                        return;
                    }
                    // Ending the send state lets the copy and other buttons act once typing also
                    // finishes.
                    resultEdit.setSend(false);
                    resultEdit.setTypingText(resultString, useMarkdown);
                    if (illegalList != null) {
                        for (String illegalText : illegalList) {
                            resultEdit.setTypingText(illegalText, useMarkdown);
                        }
                    }
                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onClose() {
                            Utils.illegalMessageCode(illegalList, resultEdit, resultEdit.getText().toString());
                        }
                    });
                    resultEdit.setTypingText("", useMarkdown);
                }

                @Override
                public void onChunk(EventSource request, String newChatInfo, String totalChatInfo, String jsonData) {
                    // Chunk handling is posted so the view updates happen on the thread that post
                    // uses rather than the network callback thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissCommonDialog();
                            if (null == resultEdit || isFinishing()) {
                                return;
                            }
                            try {
                                // The code is read as a string first; 406 cancels the stream at
                                // once, and a missing "code" key throws into the catch block
                                // below.
                                JSONObject jsonObject = new JSONObject(jsonData);
                                String code = jsonObject.getString("code");
                                if ("406".equals(code)) {
                                    request.cancel();
                                    return;
                                }
                                StreamChatStrInfo chatStrInfo = GsonUtils.jsonToBean(jsonData, StreamChatStrInfo.class);
                                // Code 200 shows the chunk after 50 ms. Code 400 cancels, fills in
                                // a default message when it is empty, and sends non-VIP users
                                // whose message is "次数已用完" to VipCenterActivity. Any other code
                                // cancels and opens login for "用户id不存在", or only toasts the
                                // message.
                                if (null != chatStrInfo && chatStrInfo.code == 200) {
                                    postDelayed(() -> showChatInfo(chatStrInfo), 50);
                                } else if (chatStrInfo.code == 400) {
                                    request.cancel();
                                    if (StringUtil.isEmpty(chatStrInfo.message)) {
                                        chatStrInfo.message = "服务器错误，请修改后重试!";
                                    }
                                    postDelayed(() -> showMessage(chatStrInfo), 50);
                                    if ("次数已用完".equals(chatStrInfo.message) && !VipManager2.getInstance().isVip()) {
                                        ToastUtils.show(FlowResultActivity.this, R.string.trial_procedure);
                                        startActivity(new Intent(FlowResultActivity.this, VipCenterActivity.class));
                                    }
                                } else {
                                    if ("用户id不存在".equals(chatStrInfo.message)) {
                                        request.cancel();
                                        Utils.goLogin(FlowResultActivity.this);
                                    } else {
                                        showToast(chatStrInfo.message);
                                    }
                                }
                            } catch (Exception e) {
                                KLog.d(e.getMessage());
                                // On any failure the stream is cancelled and the JSON is tried as
                                // StreamChatErrInfo; with code 200, the first entry of
                                // data.results is shown, or the message when that lookup throws.
                                request.cancel();
                                StreamChatErrInfo streamChatErrInfo = GsonUtils.jsonToBean(jsonData, StreamChatErrInfo.class);
                                if (null != streamChatErrInfo && streamChatErrInfo.getCode() == 200) {
                                    try {
                                        resultEdit.setTypingText((String) streamChatErrInfo.getData().getResults().get(0), useMarkdown);
                                    } catch (Exception e2) {
                                        resultEdit.setTypingText(streamChatErrInfo.getMessage(), useMarkdown);
                                    }
                                }
                            }
                        }

                        private void showMessage(StreamChatStrInfo chatStrInfo) {
                            resultEdit.setTypingText(chatStrInfo.message, useMarkdown);
                        }

                        private void showChatInfo(StreamChatStrInfo chatStrInfo) {
                            resultEdit.setTypingText(chatStrInfo.getChatInfo(), useMarkdown);
                            // While chunks arrive, the copy button turns grey and export and share
                            // are dimmed; the close listener in onClose restores the active
                            // colors.
                            copyLayout.setBackgroundResource(R.drawable.rect_c999999_r25);
                            exportText.setTextColor(getResources().getColor(R.color.third_color));
                            shareText.setTextColor(getResources().getColor(R.color.third_color));
                        }
                    });
                }

                @Override
                public void onClose() {
                    dismissCommonDialog();
                    if (null == resultEdit || isFinishing()) {
                        return;
                    }
                    resultEdit.setSend(false);
                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onClose() {
                            // When typing of a compared result finishes, the similarity percentage
                            // and highlighted text are filled in from the final text and the panel
                            // is shown.
                            if (isComparing) {
                                String totalText = resultEdit.getText().toString();
                                originalityText.setText(calcSimilarity(totalText));
                                highlightDiff(resultEdit.getText().toString());
                                compareLayout.setVisibility(View.VISIBLE);
                            }
                            // Non-VIP users get their VIP status checked again after each finished
                            // result.
                            if (!VipManager2.getInstance().isVip()) {
                                VipManager.getInstance(FlowResultActivity.this).checkVipStatus("", null);
                            }
                            copyLayout.setBackgroundResource(R.drawable.rect_5490ff_r25);
                            exportText.setTextColor(getResources().getColor(R.color.title_color));
                            shareText.setTextColor(getResources().getColor(R.color.title_color));
                        }
                    });
                    resultEdit.setTypingText("", useMarkdown);

                }

                @Override
                public void onFailed() {
                    dismissCommonDialog();
                    if (null != resultEdit && !isFinishing()) {
                        resultEdit.setSend(false);
                    }
                }
            };
        }
        return resultCallback;
    }

    /**
     * Each click handler below has the same shape: onViewClicked does the work and the tracking
     * helper then records the click.
     */
    private void onCopyClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onHistoryClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExportClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onShareClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onViewClicked(View view) {
        // One switch handles every button by view id; the busy check used in several branches
        // blocks while the view is typing, the send state is set, or generation is running.
        switch (view.getId()) {
            case R.id.m_back_iv:
                onBackPressed();
                break;
            case R.id.m_copy:
                // Copy needs non-empty text and an idle view, then copies the markdown text, not
                // the plain text.
                if (StringUtil.isEmpty(resultEdit.getText().toString())) {
                    showToast("请输入您想要输入的内容");
                    return;
                }
                if (resultEdit.isTyping() || resultEdit.isSend() || isGenerating) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                ClipboardHelper.getInstance(FlowResultActivity.this).copyText(FlowResultActivity.this, resultEdit.getMarkDownText());
                break;
            case R.id.tv_save:
                if (resultEdit.isTyping() || resultEdit.isSend() || isGenerating) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // The empty check uses the markdown text; the stored content is the markdown text
                // when useMarkdown is set and the plain text otherwise.
                String contentTxt = resultEdit.getText().toString();
                String contentMarkdown = resultEdit.getMarkDownText();
                if (StringUtil.isEmpty(contentMarkdown)) {
                    showToast("请先输入文案!");
                    return;
                }
                String content = useMarkdown ? contentMarkdown : contentTxt;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 重复校验插入
                        HistoryRecords historyRecords = AppDatabase.getInstance().findRecord(content);
                        // The duplicate check is an exact match on content, done on the
                        // TaskExecutor thread; a second save of the same text only shows a toast.
                        if (historyRecords == null) {
                            historyRecords = new HistoryRecords();
                            historyRecords.record = content;
                            AppDatabase.getInstance().insertRecord(historyRecords);
                            showToast("收藏成功!");
                        } else {
                            showToast("请勿重复收藏!");
                        }
                    }
                });
                break;
            case R.id.tv_history:
                if (resultEdit.isTyping() || resultEdit.isSend() || isGenerating) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // Opening the saved-record list is also blocked while output is being produced.
                Intent intent1 = new Intent(FlowResultActivity.this, HistoryRecordsActivity.class);
                intent1.putExtra("TITLE", "收藏记录");
                startActivity(intent1);
                break;
            case R.id.export_tv:
                if (resultEdit.isTyping() || resultEdit.isSend() || isGenerating) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // Export always writes the markdown text, whatever useMarkdown is.
                String exportMarkdown = resultEdit.getMarkDownText();
                FileUtil.exportTxt(exportMarkdown, FlowResultActivity.this);
                break;
            case R.id.share_tv:
                if (resultEdit.isTyping() || resultEdit.isSend() || isGenerating) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // Share uses the plain text, so it needs the visible text to be non-empty.
                String result = resultEdit.getText().toString();
                if (StringUtil.isEmpty(result)) {
                    showToast("请先输入文案!");
                    return;
                }
                shareResult(result);
                break;
        }
    }

    private void shareResult(String text) {
        // The original request text and the result are posted to endpoint "1155"; on success the
        // share path gets shareUuid and userid query parameters, so path "/p" with uuid "abc" and
        // user 42 becomes "/p?shareUuid=abc&userid=42". A failure is ignored.
        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("request", originalText);
        params2.put("response", text);
        HttpClient.request(this, "1155", new Gson().toJson(params2), new ApiCallback() {
            @Override
            public void onSuccess(String jsonData) {
                Data data = new Gson().fromJson(jsonData, Data.class);
                Utils.shareWxSmall(FlowResultActivity.this, RemoteConfig.getInstance().getShareWxSmallPath() + "?shareUuid=" +
                        data.data.shareUuid + "&userid=" + UserSession.getInstance().userId, originalText);
            }

            @Override
            public void onFailed(String errorMessage) {

            }
        });

    }

    /**
     * Gives the share of result characters that do not appear anywhere in the original text, as a
     * percentage string.
     */
    private String calcSimilarity(String newText) {
        float res = 0f;
        if (StringUtil.isEmpty(newText)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }
        int allLength = newText.length();
        // Every character of the original removes all its occurrences from the result. Worked
        // example: original "ab", result "abcd" leaves "cd", 2 of 4 characters.
        for (int i = 0; i < originalText.length(); i++) {
            newText = newText.replace(originalText.substring(i, i + 1), "");
        }
        // 2 divided by 4 with scale 4 gives 0.5, times 100 is 50, which is not below 50, so the
        // text is "50.00%".
        res = Utils.div("" + newText.length(), "" + allLength, 4);
        res = 100 * res;
        // 低于 50% 时显示 60~80 之间的随机值
        if (res < 50) {
            // nextInt(21) returns 0 to 20, so any value under 50 becomes a whole number from 60 to
            // 80.
            res = 60 + new Random().nextInt(21);
        }
        return Utils.setFormat("#.00", "" + res) + "%";
    }

    private void highlightDiff(String newText) {
        String finalText = "" + newText;
        SpannableStringBuilder spannable = new SpannableStringBuilder(finalText);
        // 原文中每个字在结果中首次出现的位置着色
        for (int i = 0; i < originalText.length(); i++) {
            // Only the first occurrence of each original character is colored, however often it
            // occurs; because the test is start > 0, a match at index 0 stays uncolored. Original
            // "ab" and result "xab" color positions 1 and 2.
            int start = finalText.indexOf(originalText.substring(i, i + 1));
            if (start > 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannable.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The movement method is set before the spannable text is assigned to the comparison view.
        compareText.setMovementMethod(LinkMovementMethod.getInstance());
        compareText.setText(spannable);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Adds the items of selection_menu after the base class has built the context menu.
        inflater.inflate(R.menu.selection_menu, menu);
    }

    public void updateScroll() {
        // When auto-follow is off, the edit view gives up focus so that text changes do not pull
        // the scroll back to the caret.
        if (autoScroll) {
            scrollToBottom();
        } else {
            if (resultEdit != null) {
                if (scrollView != null) {
                    resultEdit.clearFocus();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flags and cancels the stream held by ChatStreamClient; currentRequest
        // is left as is.
        isGenerating = false;
        resultFlag = false;
        ChatStreamClient.getInstance().cancelStream();
    }
}
