/*
 * Shows a streamed, generated text in an editable field, lets the user regenerate, copy or use it,
 * and passes the text on according to the type given by the caller. initViews reads the "key",
 * "key_index" and "key_type" extras, wires the field, counter, buttons and scroll listener, then
 * calls startGeneration, which clears the field and picks a ChatStreamClient request by the "key"
 * value. Each of those requests is given the callback from buildStreamCallback, whose handlers
 * push text into the StreamEditText and stop the loading animation. The field's send and typing
 * flags gate the buttons and auto-scroll, and onDestroy stops the animation and cancels the
 * stream.
 */
package com.my.xze.xzui.activity.creater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.binding.GalleryFilmConfirmationBinding;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VideoGenerator;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.api.request.ChatStreamClient;
import com.my.app.XzeApplication;
import com.my.app.R;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatErrInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfoNew;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.activity.video.GalleryFilmActivity2;

import okhttp3.sse.EventSource;

import java.util.List;

import debug.log.util.DebugLog;

import org.json.JSONObject;

public class GalleryFilmConfirmationActivity extends BaseVBActivity <GalleryFilmConfirmationBinding> {
    private StreamEditText inputEditText;
    private StringBuilder contentBuilder = new StringBuilder();
    /**
     * True while the view is within 100 px of the bottom; onScrollChanged updates it and
     * onContentChanged reads it to choose between following the new text and dropping focus.
     */
    private boolean autoScroll = true;
    private ParamsInfos params;
    private String keyType;
    private String actionKey;
    private String content;
    /**
     * Created by the first buildStreamCallback call and returned again for every later request.
     */
    private ResultCallback streamCallback;
    private boolean pendingFlag = false;
    LottieAnimationView loadingAnimation;
    NestedScrollView scrollView;

    /**
     * Each call shows the loading animation, clears the field's typing text and marks it as
     * sending, even when the cached callback is returned, so every request starts from the same
     * state. The handlers read the activity's current fields instead of anything captured per
     * request, which is what lets one object serve every request.
     */
    private ResultCallback buildStreamCallback() {
        showLoadingAsync();
        inputEditText.clearTypingText();
        inputEditText.setSend(true);
        if (streamCallback != null) {
            return streamCallback;
        }
        streamCallback = new ResultCallback() {
            @Override
            public void onResult(String eventId, List<String> parts, String title) {
                hideLoadingAsync();
                if (inputEditText == null || isFinishing()) {
                    return;
                }
                inputEditText.setSend(false);
                inputEditText.setTypingText(title);
                if (parts != null) {
                    for (String scsin: parts) {
                        inputEditText.setTypingText(scsin);
                    }
                }
                inputEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {

                    @Override
                    public void onClose() {
                        Utils.illegalMessageCode(parts, inputEditText, inputEditText.getText().toString());
                        if (getBinding() == null || isFinishing()) {
                            return;
                        }
                        getBinding().useCopyButton.setSelected(true);
                        getBinding().copyButton.setSelected(true);
                    }
                });
            }

            @Override
            public void onMessage(EventSource canceller, String eventId, String sseSid, String s) {
                // Each event is handled inside a posted Runnable. The raw JSON is checked for code
                // "406" first, which cancels the stream; otherwise it is mapped to
                // StreamChatStrInfoNew and branched on its code.
                post(new Runnable() {
                    private void setTypingMessage(final StreamChatStrInfoNew scsin) {
                        inputEditText.setTypingText(scsin.msg);
                    }

                    private void setChatInfo(final StreamChatStrInfoNew scsin) {
                        if (scsin.getChatInfo() != null) {
                            inputEditText.setTypingText(scsin.getChatInfo());
                        }
                    }

                    @Override
                    public void run() {
                        hideLoadingAsync();
                        if (inputEditText == null || isFinishing()) {
                            return;
                        }
                        try {
                            // A payload that isn't JSON or has no "code" field throws here and
                            // falls to the catch, which cancels the stream and tries
                            // StreamChatErrInfo instead.
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            if ("406".equals(code)) {
                                canceller.cancel();
                                return;
                            }
                            final StreamChatStrInfoNew scsin = GsonUtils.jsonToBean(s, StreamChatStrInfoNew.class);
                            if (null != scsin) {
                                if (scsin.code.equals("0")) {
                                    // Code "0" carries text, typed 50 ms later through
                                    // setChatInfo, which skips null chat info.
                                    postDelayed(() -> {setChatInfo(scsin);}, 50);
                                } else if (scsin.code.equals("400")) {
                                    // Code "400" ends the stream and types its message, falling
                                    // back to a default text when the message is empty.
                                    canceller.cancel();
                                    if (StringUtil.isEmpty(scsin.msg)) {
                                        scsin.msg = "服务器错误，请修改后重试!";
                                    }
                                    postDelayed(() -> {setTypingMessage(scsin);}, 50);
                                    // When the message equals the used-up text and the user isn't
                                    // a VIP, a toast is shown and the VIP centre opens, after the
                                    // message has been queued for typing.
                                    if ("次数已用完".equals(scsin.msg) && !VipManager2.getInstance().isVip()) {//会员次数用完了
                                        com.my.baseutils.toast.ToastUtils.show(GalleryFilmConfirmationActivity.this, R.string.trial_procedure);
                                        Utils.goVipCenter(GalleryFilmConfirmationActivity.this, 0);
                                    }
                                } else if ("用户id不存在".equals(scsin.msg)) {//登录状态失效
                                    canceller.cancel();
                                    Utils.goLogin(GalleryFilmConfirmationActivity.this);
                                } else {
                                    showToast(scsin.msg);
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.e(e.getMessage());
                            canceller.cancel();
                            // A StreamChatErrInfo with code 200 types its first result, or its
                            // message when the results can't be read; any other code leaves the
                            // field unchanged.
                            StreamChatErrInfo scei = GsonUtils.jsonToBean(s, StreamChatErrInfo.class);
                            if (scei != null && scei.getCode() == 200) {
                                try {
                                    inputEditText.setTypingText(scei.getData().getResults().get(0));
                                } catch (Exception e1) {
                                    inputEditText.setTypingText(scei.getMessage());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                // Returns early unless the field is still marked as sending, so it does nothing
                // after onResult or onFailed has already cleared the flag. Otherwise, once typing
                // closes, a non-VIP user triggers a VIP status check and both buttons are
                // selected.
                hideLoadingAsync();
                if (inputEditText == null || isFinishing() || !inputEditText.isSend()) {
                    return;
                }
                inputEditText.setSend(false);
                inputEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
                    @Override
                    public void onClose() {
                        boolean vips = pendingFlag;
                        if (!VipManager2.getInstance().isVip()) {
                            VipManager.getInstance(XzeApplication.getAppContext()).checkVipStatus("", null);
                        }
                        if (getBinding() == null || isFinishing()) {
                            return;
                        }
                        getBinding().useCopyButton.setSelected(true);
                        getBinding().copyButton.setSelected(true);
                    }
                });
            }

            @Override
            public void onFailed() {
                hideLoadingAsync();
                if (inputEditText == null || isFinishing()) {
                    return;
                }
                inputEditText.setSend(false);
            }
        };
        return streamCallback;
    }

    /**
     * Restarts from frame zero only when not already running, so repeated calls during one request
     * don't restart the animation.
     */
    private void showLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.VISIBLE);
            if (!loadingAnimation.isAnimating()) {
                loadingAnimation.setProgress(0f);
                loadingAnimation.playAnimation();
            }
        }
    }

    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Called from the text watcher only while text is being sent or typed; when the user has
     * scrolled away from the bottom, the field drops focus instead of moving the cursor.
     */
    public void onContentChanged() {
        if (autoScroll) {
            moveCursorToEnd(); // 移动光标到末尾
        } else {
            if (inputEditText != null && scrollView != null) {
                inputEditText.clearFocus();
            }
        }
    }

    private void onUseCopyClick(View view) {//使用文案
        submitContent();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The copy is refused while text is still being typed, and the click is tracked on both paths.
     */
    private void onTemplateClick(View view) {//复制文案
        if (inputEditText.isTyping()) {
            showToast("思考中，请稍后尝试");
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        ClipboardHelper.getInstance(this).copyToClipboard(this, inputEditText.getText().toString());
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Compared against the "key_type" extra; they decide the use-button label in initViews and
     * where submitContent sends the text.
     */
    public static final String TYPE_NEW_YEAR = "新年专题";
    public static final String TYPE_VIDEO_SCRIPT = "视频脚本";
    public static final String TYPE_NOVEL_COMIC = "小说漫画-AI写文案";
    public static final String TYPE_MARKETING = "营销推文-AI写文案";
    public static final String TYPE_IMAGE_TEXT_FILM = "图文成片-AI写文案";
    public static final String TYPE_AI_COPYWRITING = "AI写文案-AI写文案";

    /**
     * Regeneration is refused while typing, since startGeneration would clear the field under the
     * running stream.
     */
    private void onStartClick(View view) {//重新生成
        if (inputEditText.isTyping()) {
            showToast("思考中，请稍后尝试");
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        startGeneration();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = view.getChildAt(0);
        // Distance to the bottom is child height minus viewport height minus scrollY: with a child
        // of 2000, a view of 800 and scrollY 1150, 50 is left, within the margin, so auto-scroll
        // stays on; at scrollY 1000, 200 is left and it turns off.
        autoScroll = (child.getHeight() - view.getHeight() - scrollY) <= 100; // 100是容许范围
    }

    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void initViews() {

        Intent intent = getIntent();
        applyImmersionBarWithFit(getBinding().titleBarLayout.titleBar);
        setTitleText("确认文案");
        actionKey = intent.getStringExtra("key");
        params = intent.getParcelableExtra("key_index");
        keyType = intent.getStringExtra("key_type");

        loadingAnimation = getBinding().loadingAnimationView;

        // 获取滚动视图
        scrollView = getBinding().scrollView;

        inputEditText = getBinding().contentEditText;
        // The remote limit serves both as the length filter and as the denominator of the counter
        // text, e.g. "120/2000".
        int maxLength = RemoteConfig.getInstance().getMaxInputLength();
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Guards against text changes that arrive while the screen is closing or before
                // the binding exists.
                if (isActivityDestroyed() || isFinishing() || inputEditText == null || getBinding() == null) {
                    return;
                }
                int count = inputEditText.getText().toString().length();
                getBinding().countTextView.setText(count + "/" + maxLength);
                // Only stream-driven changes move the cursor or focus; the user's own edits only
                // refresh the counter.
                if (inputEditText.isSend() || inputEditText.isTyping()) {
                    onContentChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Sets the counter once at start, since the watcher only fires on later changes.
        getBinding().countTextView.setText(getBinding().contentEditText.getText().length() + "/" + maxLength);
        getBinding().copyButton.setOnClickListener(v -> onTemplateClick(v));
        getBinding().useCopyButton.setOnClickListener(v -> onUseCopyClick(v));
        getBinding().startButton.setOnClickListener(v -> onStartClick(v));

        // Set scroll listener to detect user scroll
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        // Types not listed keep the layout's button setup; only the video-script type makes the
        // copy button visible.
        if (TYPE_IMAGE_TEXT_FILM.equals(keyType) || TYPE_MARKETING.equals(keyType)) {
            getBinding().useCopyButton.setText("使用文案");
        } else if (TYPE_AI_COPYWRITING.equals(keyType)) {
            getBinding().useCopyButton.setText("使用文案");
        } else if (TYPE_VIDEO_SCRIPT.equals(keyType)) {
            getBinding().copyButton.setVisibility(View.VISIBLE);
        }

        // Generation starts as soon as the screen is set up, with no user action.
        startGeneration();
    }

    /**
     * Clears the field and deselects both buttons before each request. buildStreamCallback is
     * called only inside a matching case, so for any other key no loading animation shows and no
     * request is sent.
     */
    private void startGeneration() {
        inputEditText.setText("");
        getBinding().useCopyButton.setSelected(false);
        getBinding().copyButton.setSelected(false);
        switch (actionKey) {
            case "14020":
                ChatStreamClient.getInstance().requestMagicChat(this, params, buildStreamCallback());
                break;
            case "14019":
                ChatStreamClient.getInstance().requestPseudoMaxBd(this, params, buildStreamCallback());
                break;
            case "14012":
                ChatStreamClient.getInstance().requestPseudoBd(this, params, buildStreamCallback());
                break;
            case "14038":
                ChatStreamClient.getInstance().requestBdStream(this, params, buildStreamCallback());
                break;
        }
    }

    /**
     * Both wrappers go through post, so the view changes run later instead of inside the stream
     * callback that calls them.
     */
    private void showLoadingAsync() {
        post(() -> showLoading());
    }

    public void hideLoading() {
        if (loadingAnimation != null) {
            if (loadingAnimation.isAnimating()) {
                DebugLog.e("currentThread = " + Thread.currentThread().getName());
                loadingAnimation.cancelAnimation();
            }
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    /** Stops the loading animation when the screen goes. */
    private void releaseResources() {
        if (loadingAnimation != null) {
            loadingAnimation.cancelAnimation();
        }
    }

    private void hideLoadingAsync() {
        post(() -> hideLoading());
    }

    /**
     * Refused while typing or when the field is empty. Marketing, novel-comic, new-year and
     * image-text types return the text under "key" with RESULT_OK and close the screen;
     * AI-copywriting and video-script types open GalleryFilmActivity2 with it and stay open; any
     * other type only shows a toast when VideoGenerator already has work.
     */
    private void submitContent() {
        if (inputEditText.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        if (StringUtil.isEmpty(inputEditText.getText().toString())) {
            showToast("请先输入文案!");
            return;
        }
        if (TYPE_MARKETING.equals(keyType) || TYPE_NOVEL_COMIC.equals(keyType) || TYPE_NEW_YEAR.equals(keyType) || TYPE_IMAGE_TEXT_FILM.equals(keyType)) {
            Intent intent = new Intent();
            intent.putExtra("key", inputEditText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (TYPE_AI_COPYWRITING.equals(keyType) || TYPE_VIDEO_SCRIPT.equals(keyType)) {
            Intent intent = new Intent(this, GalleryFilmActivity2.class);
            intent.putExtra("key", inputEditText.getText().toString());
            startActivity(intent);
        } else {
            if (VideoGenerator.getInstance().hasWork()) {
                Toaster.show("已有正在执行的任务");
            }
        }
    }

    private void moveCursorToEnd() {
        if (inputEditText != null && scrollView != null) {
            // The scroll is posted to the scroll view so it runs after the current text change is
            // handled, while the cursor moves to the end at once.
            scrollView.post(() -> scrollToBottom());
            int textLength = inputEditText.getText().toString().length();
            inputEditText.setSelection(textLength);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Asks the shared stream client to cancel its stream after the animation is stopped.
        ChatStreamClient.getInstance().cancelStream();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String msg = event.type;
    }
}
