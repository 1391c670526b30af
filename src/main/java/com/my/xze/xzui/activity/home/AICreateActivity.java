/*
 * Drives a writing screen where the user types a request, picks a tone, a length and a target
 * platform, then hands a composed prompt to a result screen. initView binds the views, wires the
 * clicks and starts an asynchronous platform load. That load fills the platforms field, selects
 * its first entry and stores the entry's code in the static AppConfig2.platformCode, which later
 * picks in the platform dialog overwrite and submitContent reads. The platform and tone dialogs
 * are built lazily once and then reused. Generated text comes back through a Handler keyed by
 * message codes and is written into the input field with a tappable continue marker that asks for
 * more text, while an RxBus subscription held from initView to onDestroy restores cropped text and
 * hides restNumTv.
 */
package com.my.xze.xzui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.api.callback.TextCheckListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.interfaces.ActivityCallback;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.utils.widget.VerticalImageSpan;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.PlatformAdapter;
import com.my.xze.ui.adapter.recycler.ToneSelectRVAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.ExampleDialog;
import com.my.xze.ui.dialog.AlertDialogHelper;

import okhttp3.sse.EventSource;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every click ends up in onViewClicked, which switches on the view id, so the small per-view
 * handlers only forward there and then record the click with the tracking helper.
 */
public class AICreateActivity extends BaseActivity implements ActivityCallback {
    private ConstraintLayout rootLayout;
    private LinearLayout rootLinearLayout;
    private TextView titleTv;
    private TextView rightTv;
    private TextView sizeTv;
    private ChineseNumberEditText inputEt;
    private EditText sizeEt;
    private TextView styleTv;
    private ImageView styleIv;
    private RelativeLayout vipCardLayout;
    private TextView restNumTv;
    private TextView createTv;
    private ScrollView scrollView;
    private ImageView platformIv;
    private TextView platformTv;
    private LinearLayout platformContainer;

    /**
     * Several ids are looked up twice: once as the typed fields above for content changes, and
     * once here as plain Views used only for click wiring; for example m_create_tv backs both
     * createTv and createButton.
     */
    private View backIv, deleteLayout, styleLayout, createButton,
            photoFetchLayout, rightClickView, exampleTv,
            vipCardClickView, platformClickView;

    private ResultCallback creatingCallback;
    /**
     * Filled with three fixed prompts by initExamples; the example dialog reports a position that
     * indexes straight into this list, so its order must match the dialog rows.
     */
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Shared by loadPlatforms, which clears and refills it from the network, and by the platform
     * dialog adapter; while it is empty, tapping the platform row only shows a wait toast.
     */
    List<AiPlatformBean> platforms = new ArrayList<>();
    /**
     * Result of the media picker in onActivityResult; only its first entry is used.
     */
    ArrayList<Media> selectedMedia;
    /**
     * Path of the first picked media item, forwarded to the crop screen.
     */
    String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    /**
     * Must run before any other method touches a view field; initView calls it first for that
     * reason.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.cl);
        rootLinearLayout = findViewById(R.id.m_root_ll);
        titleTv = findViewById(R.id.m_title_tv);
        rightTv = findViewById(R.id.m_right_tv);
        sizeTv = findViewById(R.id.m_size_tv);
        inputEt = findViewById(R.id.m_input_et);
        styleTv = findViewById(R.id.m_style_tv);
        styleIv = findViewById(R.id.style_iv);
        sizeEt = findViewById(R.id.m_size_et);
        vipCardLayout = findViewById(R.id.rl_vip_card);
        restNumTv = findViewById(R.id.tv_rest_num);
        createTv = findViewById(R.id.m_create_tv);
        scrollView = findViewById(R.id.scroll_view);
        platformIv = findViewById(R.id.iv_plat);
        platformTv = findViewById(R.id.tv_plat);
        platformContainer = findViewById(R.id.ll_platform);
        backIv = findViewById(R.id.m_back_iv);
        deleteLayout = findViewById(R.id.m_delete_ll);
        styleLayout = findViewById(R.id.style_ll);
        createButton = findViewById(R.id.m_create_tv);
        photoFetchLayout = findViewById(R.id.photo_fetch_ll);
        rightClickView = findViewById(R.id.m_right_tv);
        exampleTv = findViewById(R.id.m_example_tv);
        vipCardClickView = findViewById(R.id.rl_vip_card);
        platformClickView = findViewById(R.id.ll_platform);

        // Method references keep each listener bound to this activity instance; every one of them
        // routes to onViewClicked.
        backIv.setOnClickListener(this::onBackClick);
        deleteLayout.setOnClickListener(this::onDeleteClick);
        styleLayout.setOnClickListener(this::onStyleClick);
        createButton.setOnClickListener(this::onCreateClick);
        photoFetchLayout.setOnClickListener(this::onPhotoFetchClick);
        rightClickView.setOnClickListener(this::onHistoryClick);
        exampleTv.setOnClickListener(this::onExampleClick);
        vipCardClickView.setOnClickListener(this::onVipCardClick);
        platformClickView.setOnClickListener(this::onPlatformClick);
    }

    /**
     * Keyboard listener registered through ImmersionBar; when the keyboard closes, the input drops
     * focus so it does not stay in editing state with no keyboard shown.
     */
    private void onPopupChanged(boolean isPopup, int keyboardHeight) {
        KLog.d("isPopup = " + isPopup);
        if (!isPopup) {
            inputEt.clearFocus();
        }
    }

    /**
     * Forwarders like this one run onViewClicked first and then report the view to
     * GravityEngineAutoTrackHelper.
     */
    private void onBackClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVipCardClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExampleClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void hideRestNum() { restNumTv.setVisibility(View.GONE); }

    private void onPlatformClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Item-click handler of the platform dialog; it moves the single selected flag to the tapped
     * entry and updates the platform row on the main screen right away, before the dialog is
     * confirmed or closed.
     */
    private void onPlatformSelected(PlatformAdapter adapter, RecyclerView recyclerView, View view, int position) {
        // Tapping the entry that is already selected changes nothing, so no reload or redraw
        // happens.
        if (adapter.getItem(position).isSelected()) return;
        int lastSelected = -1;
        // One pass both finds the previous selection and moves the flag; with three items, index 0
        // selected and a tap on index 2, the flags end as false, false, true and lastSelected is
        // 0.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getItem(i).isSelected()) lastSelected = i;
            adapter.getItem(i).setSelected(i == position);
        }
        ImageLoader.with(AICreateActivity.this).placeholder(R.mipmap.icon_platform_wx)
                .load(adapter.getItem(position).getIconUrl()).into(platformIv);
        platformTv.setText(adapter.getItem(position).getPlateName());
        // Global choice that submitContent later sends with the prompt.
        AppConfig2.platformCode = adapter.getItem(position).getPlateCode();
        // Only the two rows whose flag changed are redrawn; lastSelected stays -1 when nothing was
        // selected before, which skips the first notify.
        if (lastSelected >= 0) adapter.notifyItemChanged(lastSelected);
        adapter.notifyItemChanged(position);
    }

    /**
     * Builds the prompts offered by the example dialog, each with a title, a category subtitle and
     * full prompt text that replaces the input when picked. A second call would append duplicates,
     * so it runs once from initView.
     */
    private void initExamples() {
        ExampleBean exampleBean = new ExampleBean();
        exampleBean.title = "苹果公司宣布取消造车计划";
        exampleBean.subtitle = "新闻稿";
        exampleBean.content = "以「苹果公司宣布取消造车计划」为主题写一篇新闻稿。观点明确，分段阐述。与受众兴趣相关，涵盖必要细节。";

        ExampleBean exampleBean2 = new ExampleBean();
        exampleBean2.title = "春季流感如何防治";
        exampleBean2.subtitle = "知识科普";
        exampleBean2.content = "以「春季流感如何防治」为主题写一篇科普文。文章分段阐述，内容可适当融入专业机构、专家学者的观点和建议，增加文章的权威性。";


        ExampleBean exampleBean3 = new ExampleBean();
        exampleBean3.title = "兰蔻小黑瓶";
        exampleBean3.subtitle = "产品种草";
        exampleBean3.content = "生成一篇种草笔记，以「兰蔻小黑瓶」为创作主题，清晰介绍产品或服务的特点和优势。文案需要使用吸引人的语言和描述，激发读者的兴趣和尝试欲望。表达语气热情。";

        examples.add(exampleBean);
        examples.add(exampleBean2);
        examples.add(exampleBean3);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPhotoFetchClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private ResultCallback getCreatingCallback() {
        showCommonDialog("创作中...");
        if (creatingCallback == null) {
            creatingCallback = new ResultCallback() {
                @Override
                public void onSuccess(String content, List<String> ids, String sessionId) {
                    dismissCommonDialog();
                }

                @Override
                public void onStreamResponse(EventSource call, String content, String charsId, String voiceUrl) {
                    AICreateActivity.this.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissCommonDialog();
                        }
                    });
                }

                @Override
                public void onClose() {
                    dismissCommonDialog();
                }

                @Override
                public void onFailed() {
                    dismissCommonDialog();
                }
            };
        }
        return creatingCallback;
    }

    /**
     * Asks the server to continue the generated text; it is started from the continue marker added
     * by addContinueSpan, after showLoading.
     */
    private void requestChatStream() {
        ParamsInfos prompt = new ParamsInfos();
        // The whole text generated so far is sent as the content, so the server can continue from
        // where it ends.
        prompt.content = resultText;
        prompt.promptId = "149";
        // Success and handled 400 errors are turned into handler messages, and since the handler
        // was created on the main thread those messages are processed there.
        HttpClient.requestChatWithRetry(AICreateActivity.this, "1009", new Gson().toJson(prompt), 0, new ApiCallback() {
            @Override
            public void onFailed(String errorMessage) {
                // A failed request only clears the loading state; the text in the field stays as
                // it was.
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                ChatInfo chatInfo = new Gson().fromJson(data, ChatInfo.class);
                // For code 200 every fragment in results is joined in order and sent as message
                // 1001, which appends it to resultText; loading is hidden in that handler branch
                // rather than here.
                if (chatInfo.code == 200) {
                    Message msg = new Message();
                    msg.what = 1001;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        sb.append(chatInfo.data.results.get(i));
                    }
                    msg.obj = sb.toString();
                    handler.sendMessage(msg);
                } else if (chatInfo.code == 400) {
                    // A blank message is replaced with a generic server-error text, so the
                    // comparisons below always work on a non-null string.
                    if (StringUtil.isEmpty(chatInfo.message))
                        chatInfo.message = "服务器错误，请修改后重试!";

                    // An exact match on the invalid-content text sends message 3000 carrying the
                    // text that was submitted, which the handler echoes back in a shortened
                    // warning.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = prompt.content;
                        handler.sendMessage(msg);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2500;
                        msg.obj = chatInfo.message;
                        handler.sendMessage(msg);
                    }
                    hideLoading();
                } else {
                    ToastUtils.showToast(AICreateActivity.this, chatInfo.message);
                    hideLoading();
                }
            }
        });
    }

    /**
     * Central click dispatcher; the case labels are the ids bound in bindViews, and any other id
     * falls through to the empty default.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_platform:
                // The platform list arrives asynchronously, so until it is filled the dialog is
                // not opened and a wait toast appears instead.
                if (!platforms.isEmpty()) {
                    showPlatformDialog();
                } else {
                    showToast("数据加载中，请稍后点击");
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                // The raw input is kept in content for submitContent; whitespace-only input is
                // rejected with a toast and nothing is sent.
                content = inputEt.getText().toString();
                if (StringUtil.isEmptyTrim(content)) {
                    ToastUtils.showToast(AICreateActivity.this, "请输入您的文章需求!");
                } else {
                    // Logged-out users get a two-button tip where position 1 is the login button;
                    // cancelling leaves the input untouched and sends nothing.
                    if (!UserSession.getInstance().isLogin()) {
                        Utils.showTip(AICreateActivity.this, "您尚未登录，请先登录!",
                                "取消", "登录", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                        if (position == 1) {
                                            Utils.goLogin(AICreateActivity.this);
                                        }
                                    }
                                });
                    } else {
                        submitContent();
                    }
                }
                break;
            case R.id.m_delete_ll:
                // Clearing asks for confirmation first; only position 1, the clear button, empties
                // the field.
                Utils.showTip(AICreateActivity.this, "是否要清空文本？",
                        "取消", "清空", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                if (position == 1) {
                                    inputEt.setText("");
                                }
                            }
                        });
                break;
            case R.id.m_example_tv:
                // A new dialog is created on every tap; picking an example replaces the whole
                // input with that example's prompt text.
                ExampleDialog levelDialog = new ExampleDialog(this);
                levelDialog.setExamples(examples);
                levelDialog.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        inputEt.setText(examples.get(position).content);
                    }
                });
                levelDialog.show();
                break;
            case R.id.m_right_tv:
                Intent intent = new Intent(this, HistoryRecordsActivity.class);
                intent.putExtra("TITLE", "历史记录");
                startActivity(intent);
                break;
            case R.id.photo_fetch_ll:
                SPUtils.put("isShowInput", false);
                AlertDialogHelper.showPhotoFetchDialog(this);
                break;
            case R.id.rl_vip_card:
                startActivity(new Intent(this, VipCenterActivity.class));
                break;
            case R.id.style_ll:
                showToneDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the final prompt from the input, the tone label and the size field, then opens the
     * result screen with it. With content X, tone 正式 and size 800, the sent text is
     * X。回答风格正式，字数800, and the unmodified input is passed as a separate argument.
     */
    private void submitContent() {
        // The tone comes from the label text, so a custom tone sends whatever text the user
        // confirmed; the size field is sent exactly as typed, even when empty.
        String tone = styleTv.getText().toString();
        String size = sizeEt.getText().toString();
        ParamsInfos paramsInfos = new ParamsInfos();
        String accomplishContent = content + ("。回答风格" + tone + "，字数" + size);
        paramsInfos.content = accomplishContent;
        // Uses the code set by loadPlatforms or by the last pick in the platform dialog; if no
        // platform has loaded yet, this is whatever value AppConfig2 already held.
        paramsInfos.platform = AppConfig2.platformCode;
        FlowResultActivity.launchWithParams(AICreateActivity.this, "14012", paramsInfos, content, true);
    }

    private void onStyleClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onHistoryClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds the bottom sheet on first use and reuses it afterwards, so the adapter and its
     * listeners are configured only once.
     */
    public void showPlatformDialog() {
        if (platformDialog == null) {
            (platformDialog = new BottomDialog.Builder<>(this))
                    .setLayout(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            RecyclerView recyclerView = platformDialog.findViewById(R.id.recycler_view);
            PlatformAdapter adapter = new PlatformAdapter(this);
            adapter.setData(platforms);
            // Item taps go to onPlatformSelected, which applies the choice immediately; the close
            // and confirm buttons below only dismiss the sheet.
            adapter.setOnItemClickListener((rv, view, position) -> onPlatformSelected(adapter, rv, view, position));
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // With no item animator, the notifyItemChanged calls in onPlatformSelected redraw the
            // rows without a change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);

            platformDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                if (dialog != null) dialog.dismiss();
            });

            platformDialog.setOnClickListener(R.id.tv_confirm, (dialog, view) -> {
                if (dialog != null) dialog.dismiss();
            });
        }
        platformDialog.show();
    }

    private BottomDialog.Builder<BottomDialog.Builder<?>> platformDialog;

    /**
     * Starts the platform request and returns the platforms field at once; the list is filled
     * later in the callback, so the returned list may still be empty when the caller receives it.
     */
    private List<AiPlatformBean> loadPlatforms() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("content", "modelPlate");
        HttpClient.requestChatWithRetry(AICreateActivity.this,
                "1018", GsonUtils.beanToJson(hashMap), 0,new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        KLog.d(data);
                        // A null or empty body leaves both the list and the current selection
                        // untouched.
                        if (data != null && !data.isEmpty()) {
                            NetBean2<AiPlatformBean> result = GsonUtils.buildGson()
                                    .fromJson(data, new TypeToken<NetBean2<AiPlatformBean>>(){}.getType());
                            if (result != null) {
                                List<AiPlatformBean> listBeans = result.getData();
                                // Clearing before refilling keeps a repeated load from duplicating
                                // entries.
                                platforms.clear();
                                String modeListFilter = RemoteConfig.getInstance().getModeListFilter();
                                // When a remote filter string is set and the build channel matches
                                // one specific value, only platforms whose hot number appears
                                // among the parsed filter ids are kept, and entries with a null
                                // hot number are dropped. Otherwise the full list is used.
                                if (!StringUtil.isEmpty(modeListFilter) && AppConfig2.channel.equals("xiaomi")) {
                                    List<String> ids = Utils.processModeListFilter(modeListFilter);
                                    List<AiPlatformBean> list = new ArrayList<>();
                                    if (listBeans != null) {
                                        for (AiPlatformBean bean : listBeans) {
                                            if (bean != null && bean.getHotNum() != null && ids.contains(bean.getHotNum())) {
                                                list.add(bean);
                                            }
                                        }
                                    }
                                    platforms.addAll(list);
                                } else if (listBeans != null) {
                                    platforms.addAll(listBeans);
                                }
                                // The first remaining entry becomes the default: it is flagged
                                // selected, shown on the platform row and stored as the global
                                // platform code. An empty result leaves the previous row text and
                                // code as they were.
                                if (!platforms.isEmpty()) {
                                    platforms.get(0).setSelected(true);
                                    platformTv.setText(platforms.get(0).getPlateName());
                                    ImageLoader.with(AICreateActivity.this).placeholder(R.mipmap.icon_platform_wx)
                                            .load(platforms.get(0).getIconUrl()).into(platformIv);
                                    AppConfig2.platformCode = platforms.get(0).getPlateCode();
                                }
                            }
                        }
                    }
                });
        return platforms;
    }

    /**
     * The lint check is suppressed for the touch listener below, which never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        bindViews();

        // 加载平台数据
        loadPlatforms();

        // 设置平台容器可见性
        platformContainer.setVisibility(View.VISIBLE);

        // Registers onPopupChanged as the keyboard listener and ties the title bar to
        // rootLinearLayout.
        ImmersionBar.with(this)
                .titleBar(rootLinearLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(this::onPopupChanged)
                .init();

        // One channel gets its own title and create-button text; every other channel keeps the
        // layout's button text and uses a different title.
        if(AppConfig2.channel.equals("jlad")) {
            titleTv.setText("智能写作");
            createTv.setText("智能写作");
        } else {
            titleTv.setText("AI写作");
        }
        rightTv.setText("历史记录");
        // Registered here and unregistered in onDestroy; onRefresh receives events tagged refresh
        // on the main thread.
        RxBus.get().register(this);

        // Keeps the counter label in step with the input length; the 1000 here is only display
        // text.
        inputEt.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                sizeTv.setText(length + "/1000");
            }
        });
        // When the input can scroll vertically, the parent ScrollView is told not to intercept the
        // gesture so the field scrolls its own text, and interception is restored on ACTION_UP.
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEt)) {
                    // 允许editText滚动，屏蔽事件传递
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 手动抬起后恢复父容器拦截事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the edit text still handle the touch itself, so scrolling
                // and caret placement keep working.
                return false;
            }
        });
        Utils.limitNumber(sizeEt, 2000);

        // Runs once per activity creation, so the examples list holds exactly three entries.
        initExamples();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x42 is handled here. With a result, the first picked media path goes
        // to the crop screen with type ai, and a null intent shows a file-error toast instead.
        if (requestCode == 0x42) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("type", "ai");
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps handler branches from touching dialogs or views after
        // destruction; the isFinishing check inside the handler covers messages delivered while
        // the activity is still finishing.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * content holds the last submitted input. resultText holds the generated text shown in the
     * field: message 1000 replaces it, message 1001 extends it, and requestChatStream sends it.
     */
    String content;
    String resultText;

    /**
     * Created on the main thread, so every branch runs there and may touch views. 1000 sets a
     * result, 1001 appends a continuation, 2000 and 2500 show warnings, 3000 echoes rejected
     * input, 4000 runs a sensitivity check and 5000 shows a failure toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are ignored.
            if (isFinishing()) return false;
            if (msg.what == 1000) {
                String result = (String) msg.obj;
                hideLoading();
                // An empty result is treated as blocked content, so only a warning appears and the
                // field keeps its current text.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AICreateActivity.this, "创作内容违规，请重试!",
                            "取消", "知道了", null);
                } else {
                    resultText = result;
                    // The result becomes the field text with a continue marker on its last
                    // character; the scroll to the bottom is posted so that it runs after the new
                    // text has been laid out.
                    addContinueSpan("" + resultText);
                    scrollView.post(() -> scrollToEndOnSet());
                }
            } else if (msg.what == 1001) {
                String result = (String) msg.obj;
                hideLoading();
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AICreateActivity.this, "创作内容违规，请重试!",
                            "取消", "知道了", null);
                } else {
                    // Continuation text is appended to the existing resultText and the whole text
                    // is rendered again, so the marker moves to the new end.
                    resultText = resultText + result;
                    addContinueSpan("" + resultText);
                    scrollView.post(() -> scrollToEnd());
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AICreateActivity.this, "检测到敏感词，请重新输入!",
                        "取消", "知道了", null);
                hideLoading();
            } else if (msg.what == 2500) {
                String mess = (String) msg.obj;
                Utils.showTip(AICreateActivity.this, mess,
                        "取消", "知道了", null);
                hideLoading();
            } else if (msg.what == 3000) {
                String inputNews = (String) msg.obj;
                // Inputs longer than 15 characters are cut to their first 6 and last 6 characters
                // around an ellipsis; a 20-character input shows characters 1 to 6, then ..., then
                // characters 15 to 20. Shorter inputs are quoted whole.
                if (inputNews.length() > 15) {
                    Utils.showTip(AICreateActivity.this, "'"
                                    + inputNews.substring(0, 6) + "..."
                                    + inputNews.substring(inputNews.length() - 6, inputNews.length())
                                    + "'以上内容含有违规，请修改后重试!",
                            "取消", "知道了", null);
                } else {
                    Utils.showTip(AICreateActivity.this, "'" + inputNews
                                    + "'以上内容含有违规，请修改后重试!", "取消", "知道了",
                            null);
                }
            } else if (msg.what == 4000) {
                String msgText = (String) msg.obj;
                // The check reports back through a listener that sends message 1000; types 1 and 2
                // blank out the text, which the 1000 branch then treats as blocked content.
                SensitivityCheckUtils.sensitivityCheck(AICreateActivity.this, msgText, new TextCheckListener() {
                    @Override
                    public void checkText(int type, List<String> textList, String resultText) {
                        String checkedText = type == 1 || type == 2 ? "" : msgText;
                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = checkedText;
                        handler.sendMessage(msg);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.showToast(AICreateActivity.this, "检测失败,请重试或者联系客服");
            }
            return false;
        }
    });

    private void highlightIllegalTexts(ChatInfo chatInfo) {
        if (StringUtil.isEmpty(chatInfo.message) || !chatInfo.message.contains("illegalTexts")) {
            return;
        }
        IllegalBean dataBean = GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class);
        List<String> stringsToHighlight = dataBean.getIllegalTexts();

        if (stringsToHighlight == null || stringsToHighlight.isEmpty()) {
            return;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        int b = 0;
        for (int i = 0, l = stringsToHighlight.size(); i < l; i++) {
            String target = stringsToHighlight.get(i);
            b = content.indexOf(target);
            spannableString.setSpan(foregroundColorSpan, b, b + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        inputEt.setSelection(b);
        inputEt.setMovementMethod(LinkMovementMethod.getInstance());
        inputEt.setText(spannableString);
    }

    /**
     * Replaces the whole field with the text. Below 4500 characters, an image and a click handler
     * are placed on the last character, and tapping it shows loading and asks for a continuation.
     * Callers pass non-empty text, since the span range starts at length minus one. At 4500 or
     * more characters no marker is added, so continuing stops there.
     */
    private void addContinueSpan(String text) {
        // Focus is dropped first so the field is not left in editing mode while it shows the
        // result.
        inputEt.clearFocus();
        SpannableString spanText = new SpannableString(text);
        if (text.length() < 4500) {
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.create_result_goon_bg);
            // An image span needs its drawable bounds set before it can measure the drawable; the
            // drawable's own minimum size is used.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            spanText.setSpan(new VerticalImageSpan(drawable),
                    text.length() - 1, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showLoading();
                    requestChatStream();
                    GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
                }
            }, text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes the ClickableSpan respond to taps inside the field.
        inputEt.setMovementMethod(LinkMovementMethod.getInstance());
        inputEt.setText(spanText);
    }

    /**
     * Used after a full result is set; scrollToEnd does the same after an append.
     */
    private void scrollToEndOnSet() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
    private void scrollToEnd() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Six tone entries with ids 0 to 5, each with a label, an icon and a tile background; id 5 is
     * the custom entry that onToneSelected handles differently.
     */
    private List<TextBean> buildTones() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(0, "正式", R.mipmap.ic_tone_zsdt, R.drawable.rect_tone_cfafcff_r7));
        list.add(new TextBean(1, "专业", R.mipmap.ic_tone_yszz, R.drawable.rect_tone_cf9fffa_r7));
        list.add(new TextBean(2, "说服力", R.mipmap.ic_tone_ysfl, R.drawable.rect_tone_cfffcf7_r7));
        list.add(new TextBean(3, "幽默", R.mipmap.ic_tone_qxqs, R.drawable.rect_tone_cfff9f9_r7));
        list.add(new TextBean(4, "热情", R.mipmap.ic_tone_jqrq, R.drawable.rect_tone_cfbfaff_r7));
        list.add(new TextBean(5, "自定义", R.mipmap.ic_tone_zdy, R.drawable.rect_tone_cfafcff_r7));
        return list;
    }

    // ==================== Dialog 相关 ====================

    BottomDialog.Builder<BottomDialog.Builder<?>> toneDialog;

    /**
     * Built once on first use and reused, so the custom field, the confirm button and the adapter
     * captured by the listeners all come from that first build.
     */
    public void showToneDialog(Activity activity) {
        if (toneDialog == null) {
            (toneDialog = new BottomDialog.Builder<>(activity))
                    .setLayout(R.layout.dialog_tone_selection)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            TextView confirmTv = toneDialog.findViewById(R.id.ok_tv);
            EditText customEditText = toneDialog.findViewById(R.id.input_et);
            RecyclerView ryUselist = toneDialog.findViewById(R.id.recycler_view);
            ToneSelectRVAdapter styleAdapter = new ToneSelectRVAdapter();
            styleAdapter.setNewData(buildTones());
            styleAdapter.setOnItemClickListener(
                    (adapter1, view1, position) -> onToneSelected(styleAdapter, customEditText, confirmTv, adapter1, view1, position));
            ryUselist.setLayoutManager(new GridLayoutManager(activity, 3));
            ryUselist.setAdapter(styleAdapter);

            // 使用链式调用设置点击事件
            toneDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                if (dialog != null) dialog.dismiss();
            }).setOnClickListener(R.id.ok_tv, (dialog, view) -> onCustomToneConfirm(customEditText, dialog, view));
        }
        toneDialog.show();
    }

    /**
     * Picking the custom entry only reveals the text field and the confirm button and keeps the
     * dialog open; any other entry hides them, applies the tone and closes the dialog.
     */
    private void onToneSelected(ToneSelectRVAdapter styleAdapter, EditText customEditText, TextView confirmTv,
                                BaseQuickAdapter adapter1, View view1, int position) {
        TextBean tt = styleAdapter.getItem(position);
        if (tt.id == 5){
            customEditText.setVisibility(View.VISIBLE);
            confirmTv.setVisibility(View.VISIBLE);
        }else {
            customEditText.setVisibility(View.GONE);
            confirmTv.setVisibility(View.GONE);
            applyTone(tt);
            if (toneDialog != null) {
                toneDialog.dismiss();
            }
        }
    }

    /**
     * The label text set here is what submitContent later sends as the tone.
     */
    private void applyTone(TextBean tt) {
        styleTv.setText(tt.title);
        styleIv.setBackgroundResource(tt.imgId);
    }

    /**
     * Blank or whitespace-only input keeps the dialog open and shows a toast. Otherwise the dialog
     * closes and a custom entry with id 5 and the typed text becomes the tone, shown with the
     * custom icon.
     */
    private void onCustomToneConfirm(EditText customEditText, BottomDialog dialog, View view) {
        if (StringUtil.isEmptyTrim(customEditText.getText().toString())) {
            ToastUtils.showToast(this, "请输入自定义内容");
            return;
        }

        if (dialog != null) dialog.dismiss();
        TextBean tt = new TextBean(5, customEditText.getText().toString(), R.mipmap.ic_tone_zdy);
        applyTone(tt);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent message) {
        // camera_sysc restores the cropped text from preferences, userinfo hides restNumTv, and
        // any other type is ignored.
        String type = message.type;
        if (type.equals("camera_sysc")) {
            restoreCropText();
        } else if (type.equals("userinfo")) {
            hideRestNum();
        }
    }

    @Override
    protected void onResume() {
        // restNumTv is hidden again every time the screen resumes.
        super.onResume();
        hideRestNum();
    }

    private void restoreCropText() {
        // Guards against an event arriving before bindViews has run. A non-empty crop_txt
        // preference replaces the input, and in either case the caret moves to the end of whatever
        // text the field now holds.
        if (inputEt == null) {
            return;
        }
        final String cacheString = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cacheString)) {
            inputEt.setText(cacheString);
        }
        int length = inputEt.getText().toString().length();
        if (length < 0) {
            length = 0;
        }
        inputEt.setSelection(length);
    }

}
