/*
 * Runs a text-rewrite screen where the user enters or picks sample text, sets tone, person, genre,
 * intensity and a rewrite mode, then validateAndProduce, checkQuotaAndProduce and startProduce run
 * in turn and hand a ParamsInfos to FlowResultActivity. Every button goes through a small wrapper
 * into onViewClicked and then reports the click for tracking. A Handler keyed on message codes
 * shows the result, its originality score and a highlighted comparison, or a warning tip, and
 * reads the originalText field that validateAndProduce sets. Platform, style, reader and
 * article-type lists are fetched with code 1018 and held in fields, and the chosen platform code
 * is written to AppConfig2.platformCode.
 */
package com.my.xze.xzui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import debug.log.util.DebugLog;
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.AppConfig;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.TextCheckListener;
import com.my.xze.api.callback.StatusListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.ArticleTypeBean;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.network.requests.bean.OriginalExtraInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.OriginalExtraAdapter;
import com.my.xze.ui.adapter.recycler.PlatformAdapter;
import com.my.xze.ui.adapter.recycler.ToneSelectRVAdapter;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.ExampleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * AI改写文案页面（支持改写和二次创作）
 * 功能：
 * 1. 文案输入与改写
 * 2. 改写强度调节
 * 3. 语气/人称/文体自定义
 * 4. 改写结果对比
 * 5. 跳转文案创作
 * 6. 图片文字提取
 * 7. 平台选择
 */
public class OriginalActivity extends BaseAILoadActivity {

    // 视图组件声明
    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView rightTv;
    private TextView genreTv;
    private ImageView genreIv;
    private ImageView toneIv;
    private ImageView personIv;
    private AppCompatSeekBar intensitySeekBar;
    private TextView intensityTv;
    private TextView sizeTv;
    private ChineseNumberEditText inputEt;

    // 按钮点击区域
    private View personLayout;
    private View backView;
    private View deleteView;
    private View copyExtractionView;
    private View highOriginalView;
    private View copyView;
    private View rightClickView;
    private View saveTv;
    private View secondaryView;
    private View photoFetchView;
    private View toneLayout;
    private View exampleTv;
    public static final String STYLE_KEY = "styLe";
    private View vipCardView;
    private View platformClickView; // 平台选择按钮
    private View genreLayout;

    private LinearLayout bottomLl;
    private TextView originalityTv;
    private TextView resultTv;
    private TextView compareTv;
    private TextView toneTv;
    private TextView personTv;
    private RecyclerView extraRv;

    // 平台相关组件
    private ImageView platIv;
    private TextView platTv;
    private LinearLayout platformLl; // 平台信息容器
    private NestedScrollView scrollView;

    // VIP卡片相关
    private RelativeLayout vipCardLayout;
    private TextView restNumTv;

    // 对话框
    private BottomDialog.Builder<BottomDialog.Builder<?>> platformDialog;   // 平台选择对话框
    /**
     * Created on the first showPersonDialog call and reused afterwards; onPersonSelected dismisses
     * it through this field after applying a preset.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>>  personDialog; // 人称选择对话框

    // 业务相关变量
    private int selectedIndex = 1;          // 默认选中的功能
    /**
     * Position whose change type startProduce sends. The click handlers update it together with
     * selectedIndex, so both normally hold the same value.
     */
    private int currentIndex = 1;           // 当前选中的功能

    private ArrayList<String> readerList = new ArrayList<>(); // 读者列表
    private ArrayList<String> styleList = new ArrayList<>();   // 风格列表

    private ArrayList<ArticleTypeBean> articleTypes = new ArrayList<>(); // 文章类型列表
    /**
     * Filled from the select_result extra in onActivityResult; only its first entry is used.
     */
    ArrayList<Media> selectedMedia; // 选中的媒体文件
    public static final String  READER_KEY  = "reader";   // 读者
    public static final String ARTICLE_TYPE_KEY = "articleType";   // 文章类型
    /**
     * Input shorter than this many characters triggers the rewrite-or-create prompt in
     * validateAndProduce.
     */
    private static final int MIN_LENGTH = 50;                       // 最小长度
    private static final int MAX_COUNT = 99;
    private static final int DEFAULT_INDEX = 1;

    /**
     * Path of the first picked media item, passed on to CropActivity.
     */
    String imagePath;       // 图片路径
    /**
     * Snapshot of the input taken by validateAndProduce. calculateOriginality, highlightResult and
     * highlightIllegalTexts all read it, so it must be set before any of them runs.
     */
    String originalText;            // 原始文本
    // 对话框与数据
    BottomDialog.Builder<BottomDialog.Builder<?>> genreDialog;
    BottomDialog.Builder<BottomDialog.Builder<?>> toneDialog;
    /**
     * Filled by loadExamples during initView; the positions that ExampleDialog reports back index
     * into this list.
     */
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Filled only by the loadPlatforms success callback. onViewClicked won't open the platform
     * dialog while it is empty.
     */
    List<AiPlatformBean> platforms = new ArrayList<>();
    /**
     * Built in initView from two resource arrays; startProduce reads the change type of its item
     * at currentIndex.
     */
    OriginalExtraAdapter extraAdapter;


    /**
     * 消息处理器
     * 功能：处理各种异步消息和状态更新
     */
    Handler handler = new Handler(new Handler.Callback() {

        /** 滚动到底部 */
        private void scrollToBottom() {
            scrollView.fullScroll(130);
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages once finish() has begun, so queued results don't touch views of a
            // closing screen; onDestroy also clears the queue.
            if (isFinishing()) {
                return false;
            }

            switch (msg.what) {
                case 1000: { // 处理改写结果
                    // obj carries the rewritten text; an empty string is how case 4000 marks text
                    // rejected by the check.
                    String text = (String) msg.obj;
                    int flag = msg.arg1;

                    dismissCommonDialog();

                    // Non-empty text reveals the result panel and fills the originality score and
                    // the result view; empty text only shows the violation tip.
                    if (!StringUtil.isEmpty(text)) {
                        bottomLl.setVisibility(View.VISIBLE);
                        originalityTv.setText(calculateOriginality(text));
                        resultTv.setText(text);
                        // Posted rather than called directly so the scroll runs after the new
                        // result text has been laid out.
                        scrollView.post(this::scrollToBottom); // 滚动到底部
                    } else {
                        Utils.showTip(OriginalActivity.this, "创作内容违规，请重试!",
                                "取消", "知道了", null);
                    }

                    // Runs in both branches, so the comparison view is rebuilt even when the text
                    // is empty.
                    highlightResult(text); // 高亮显示结果
                    return false;
                }

                case 2000: // 敏感词处理
                    dismissCommonDialog();
                    Utils.showTip(OriginalActivity.this, "检测到敏感词，请重新输入!",
                            "取消", "知道了", null);
                    return false;

                case 2500: { // 显示提示消息
                    // obj must be the tip text itself; it is shown as given before the loading
                    // dialog closes.
                    String msgStr = (String) msg.obj;
                    Utils.showTip(OriginalActivity.this, msgStr,
                            "取消", "知道了", null);
                    dismissCommonDialog();
                    return false;
                }

                case 3000: { // 提示违规内容
                    String text1 = (String) msg.obj;
                    // Long flagged text is shortened to its first and last 6 characters. A
                    // 20-character string ABCDEFGHIJKLMNOPQRST appears as ABCDEF...OPQRST, while
                    // 15 characters or fewer are quoted whole.
                    if (text1.length() > 15) {
                        Utils.showTip(OriginalActivity.this, "'"
                                        + text1.substring(0, 6)
                                        + "..." + text1.substring(text1.length() - 6, text1.length())
                                        + "'以上内容含有违规，请修改后重试!",
                                "取消", "知道了", null);
                    } else {
                        Utils.showTip(OriginalActivity.this, "'"
                                        + text1 + "'以上内容含有违规，请修改后重试!",
                                "取消", "知道了", null);
                    }
                    return false;
                }

                case 4000: { // 异步检测敏感词
                    // obj is the text to check and arg1 a flag that is carried unchanged into the
                    // follow-up 1000 message.
                    String text2 = (String) msg.obj;
                    int flag2 = msg.arg1;

                    // The check result comes back through the listener, which posts to this
                    // handler instead of touching views itself, so the display logic stays in case
                    // 1000.
                    SensitivityCheckUtils.sensitivityCheck(OriginalActivity.this,
                            text2,
                            new TextCheckListener() {
                                @Override
                                public void checkText(int flag1,
                                                      List<String> illegalStrs,
                                                      String s) {
                                    // Check flags 1 and 2 blank the text so that case 1000 shows
                                    // the violation tip; any other flag passes the original text
                                    // on to be displayed.
                                    String str = flag1 == 1 || flag1 == 2 ? "" : text2;
                                    Message m = new Message();
                                    m.what = 1000;
                                    m.obj = str;
                                    m.arg1 = flag2;
                                    handler.sendMessage(m);
                                }
                            });
                    return false;
                }

                case 5000: { // 检测失败
                    // Only a toast; this branch doesn't close the loading dialog.
                    ToastUtils.show(OriginalActivity.this,
                            "检测失败,请重试或者联系客服");
                    return false;
                }
            }
            return false;
        }
    });

    /**
     * 计算原创度
     * @param result 处理后的结果
     * @return 原创度百分比字符串
     */
    private String calculateOriginality(String result) {
        // An empty result returns 0% after a busy toast. Otherwise the score is the share of
        // result characters that never occur in originalText: each character of the original is
        // deleted from the result wherever it appears, and the remaining length is divided by the
        // full result length.
        if (StringUtil.isEmpty(result)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }

        int length = result.length();

        // 去除结果中在原文里出现过的字符
        for (int i = 0; i < originalText.length(); i++) {
            // Takes one UTF-16 unit at a time; repeated characters in the original simply remove
            // nothing on later passes.
            String imageName = originalText.substring(i, i + 1);
            result = result.replace(imageName, "");
        }

        // Worked example: originalText abc and result abxy (length 4) leave xy after the loop, so
        // Utils.div gets 2 and 4 with scale argument 4, about 0.5. Times 100 gives 50, which is
        // not below 50 and is kept as the score.
        float remainRate = Utils.div("" + result.length(), "" + length, 4);
        remainRate *= 100;

        // 剩余字符占比即原创度
        float originalityRate = remainRate;

        // 原创度低于50%时，随机取60-80之间的值
        if (remainRate < 50) {
            Random random = new Random();
            // nextInt(21) yields 0 to 20, so the reported value is an integer from 60 to 80 and
            // can differ between calls for the same text.
            originalityRate = 60 + random.nextInt(21); // 60-80%之间
        }

        // Formatted through Utils.setFormat with the #.00 pattern, then suffixed with a percent
        // sign.
        String formattedRate = Utils.setFormat("#.00", originalityRate + "") + "%";
        return formattedRate;
    }

    /**
     * 高亮显示比较结果
     * @param result 处理后的结果文本
     */
    private void highlightResult(String result) {
        // Concatenating with an empty string turns a null result into the text null instead of
        // throwing.
        String text = "" + result;
        SpannableStringBuilder build = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan;
        //批量使文字部分高亮显示
        int index;
        // For each character of originalText only its first occurrence in the result is found by
        // indexOf and coloured dark grey; later repeats of that character keep the default colour.
        for (int i = 0; i < originalText.length(); i++) {
            String imageName = originalText.substring(i, i + 1);
            index = text.indexOf(imageName);
            if (index > 0) {
                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                build.setSpan(foregroundColorSpan, index, index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        compareTv.setMovementMethod(LinkMovementMethod.getInstance());
        compareTv.setText(build);
    }


    /**
     * 输入框触摸监听
     * 功能：输入框可竖向滚动时，禁止父布局拦截触摸事件
     */
    private class VerticalScroll implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Applies only to the input field and only while it can scroll vertically. The parent
            // is asked not to intercept touches, so the field scrolls instead of the outer
            // NestedScrollView, and lifting the finger hands interception back. Returning false
            // leaves normal touch handling to the EditText.
            if ((v.getId() == R.id.m_input_et)
                    && Utils.canVerticalScroll(inputEt)) {
                //竖向能滚动
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        }
    }

    /**
     * 改写强度调节变化监听器
     * 功能：当改写强度变化时，更新界面显示
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new
            SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                    // Shows progress plus one, so progress 0 reads 1 and the example dialog's
                    // setProgress(2) reads 3. startProduce parses this label back as the
                    // intensity, so the label is the value actually sent.
                    intensityTv.setText(String.valueOf(p + 1));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Tracking is recorded once, when the user releases the thumb, not for every
                    // progress step.
                    GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
                }
            };

    OnItemClickListener extraClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                                     int position) {
                // A tap on the already selected item is ignored. Otherwise the old item is
                // cleared, the tapped one is marked, and only those two rows are redrawn. For
                // example, with item 1 selected, tapping item 3 sets both indexes to 3 and
                // refreshes rows 3 and 1.
                if (position == selectedIndex) {
                    return;
                }
                // 更新当前选中索引和选中状态
                currentIndex = position;
                // The casts hold because this listener is attached only to extraAdapter, whose
                // items are OriginalExtraInfo.
                OriginalExtraInfo currentItem = (OriginalExtraInfo) adapter.getItem(position);
                OriginalExtraInfo previousItem = (OriginalExtraInfo) adapter.getItem(selectedIndex);

                // 设置新的选中状态
                currentItem.setSelect(true);
                previousItem.setSelect(false);

                // 刷新相关项
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(selectedIndex);

                // 更新选中索引
                selectedIndex = position;
        }
    };

    /**
     * 启动改写或创作流程
     * @param isSecondary 是否二次创作
     */
    private void startProduce(boolean isSecondary) {
        // Uses currentIndex, not selectedIndex, to pick the change type, so currentIndex must lie
        // inside the adapter's list.
        OriginalExtraInfo extras = extraAdapter.getItem(currentIndex);
        ParamsInfos paramsInfos = new ParamsInfos();
        // Secondary creation feeds the current result back in as content; a normal run sends the
        // snapshot taken in validateAndProduce.
        if (isSecondary) {
            paramsInfos.content = resultTv.getText().toString();
        } else {
            paramsInfos.content = originalText;
        }
        String token = toneTv.getText().toString();
        String reader = personTv.getText().toString();
        String style = genreTv.getText().toString();
        // If any of tone, reader or style text is non-empty, all three are added in that fixed
        // order, empty ones included, so each keeps its position in conditions. If all three are
        // empty, conditions is left unset.
        if (!StringUtil.isEmpty(token) || !StringUtil.isEmpty(reader) || !StringUtil.isEmpty(style)) {
            paramsInfos.conditions = new ArrayList<>();
            paramsInfos.conditions.add(token);
            paramsInfos.conditions.add(reader);
            paramsInfos.conditions.add(style);
        }
        paramsInfos.changeType = String.valueOf(extras.getChangeType());
        paramsInfos.isSecProduce = isSecondary;
        // Integer.parseInt works here because intensityTv only ever holds the digits written by
        // initView or the seek bar listener.
        paramsInfos.intensity = Integer.parseInt(intensityTv.getText().toString());
        // The content is passed both inside paramsInfos and as a separate argument, together with
        // the code 14020 as given.
        FlowResultActivity.launch(this, "14020", paramsInfos, paramsInfos.content);
    }

    /**
     * 初始化视图组件并设置点击监听
     */
    private void bindViews(View root) {

        // Looks up every view in the given root, then wires each clickable one to its wrapper.
        // initView calls this first because every later step reads these fields.
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleTv = root.findViewById(R.id.m_title_tv);
        rightTv = root.findViewById(R.id.m_right_tv);
        intensitySeekBar = root.findViewById(R.id.rewrite_intensity_seek_bar);
        intensityTv = root.findViewById(R.id.show_rewrite_intensity);
        sizeTv = root.findViewById(R.id.m_size_tv);
        inputEt = root.findViewById(R.id.m_input_et);
        bottomLl = root.findViewById(R.id.m_bottom_ll);
        originalityTv = root.findViewById(R.id.m_originality_tv);
        resultTv = root.findViewById(R.id.m_result_tv);
        compareTv = root.findViewById(R.id.m_compare_tv);
        toneTv = root.findViewById(R.id.tone_tv);
        toneIv = root.findViewById(R.id.tone_iv);
        personTv = root.findViewById(R.id.person_tv);
        personIv = root.findViewById(R.id.person_iv);
        genreTv = root.findViewById(R.id.genre_tv);
        genreIv = root.findViewById(R.id.genre_iv);
        extraRv = root.findViewById(R.id.original_extra_function);
        scrollView = root.findViewById(R.id.nested_scrollview);
        vipCardLayout = root.findViewById(R.id.rl_vip_card);
        restNumTv = root.findViewById(R.id.tv_rest_num);
        platIv = root.findViewById(R.id.iv_plat);
        platTv = root.findViewById(R.id.tv_plat);
        platformLl = root.findViewById(R.id.ll_platform);
        backView = root.findViewById(R.id.m_back_iv);
        deleteView = root.findViewById(R.id.m_delete_ll);
        copyExtractionView = root.findViewById(R.id.copy_extraction_tv);
        highOriginalView = root.findViewById(R.id.m_hign_original_tv);
        copyView = root.findViewById(R.id.m_copy_tv);
        // rightClickView and rightTv resolve the same id, as do vipCardView with vipCardLayout and
        // platformClickView with platformLl. One reference is used for content or visibility and
        // the other for clicks.
        rightClickView = root.findViewById(R.id.m_right_tv);
        saveTv = root.findViewById(R.id.m_save_tv);
        secondaryView = root.findViewById(R.id.secondary_creation_tv);
        photoFetchView = root.findViewById(R.id.photo_fetch_ll);
        toneLayout = root.findViewById(R.id.tone_ll);
        exampleTv = root.findViewById(R.id.m_example_tv);
        vipCardView = root.findViewById(R.id.rl_vip_card);
        platformClickView = root.findViewById(R.id.ll_platform);
        personLayout = root.findViewById(R.id.person_ll);
        genreLayout = root.findViewById(R.id.genre_ll);

        // Each listener goes to a per-button wrapper that calls onViewClicked and then reports the
        // click to GravityEngineAutoTrackHelper.
        backView.setOnClickListener(v -> this.onBackClick(v));
        deleteView.setOnClickListener(v -> this.onDeleteClick(v));
        copyExtractionView.setOnClickListener(v -> this.onCopyExtractionClick(v));
        highOriginalView.setOnClickListener(v -> this.onHighOriginalClick(v));
        copyView.setOnClickListener(v -> this.onCopyClick(v));
        rightClickView.setOnClickListener(v -> this.onRightClick(v));
        saveTv.setOnClickListener(v -> this.onSaveClick(v));
        secondaryView.setOnClickListener(v -> this.onSecondaryClick(v));
        photoFetchView.setOnClickListener(v -> this.onPhotoFetchClick(v));
        toneLayout.setOnClickListener(v -> this.onToneClick(v));
        exampleTv.setOnClickListener(v -> this.onExampleClick(v));
        vipCardView.setOnClickListener(v -> this.onVipCardClick(v));
        platformClickView.setOnClickListener(v -> this.onPlatformClick(v));
        personLayout.setOnClickListener(v -> this.onPersonClick(v));
        genreLayout.setOnClickListener(v -> this.onGenreClick(v));
    }

    /**
     * 初始化视图和功能
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Binding must come first, since loadPlatforms' callback and every setup step below write
        // to the bound views.
        bindViews(getWindow().getDecorView());
        applyImmersionBarOnView(rootLayout);

        // 加载平台信息
        loadPlatforms();
        // The platform row is shown at once; its name and icon are filled later by the
        // loadPlatforms callback, and stay as laid out if no platform arrives.
        platformLl.setVisibility(View.VISIBLE);

        // 注册RxBus
        RxBus.get().register(this);
        // 设置标题文本
        if(AppConfig2.channel.equals("jlad")){
            titleTv.setText("智能二创");
        }else {
            titleTv.setText("智能改写文案");
        }

        rightTv.setText("历史记录");

        // 设置输入框监听
        inputEt.setOnEditListener(length -> sizeTv.setText(length + "/5000"));

        // 设置输入框触摸事件（防止滚动冲突）
        inputEt.setOnTouchListener(new VerticalScroll());

        // 初始化扩展功能列表
        extraRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // item间距
        extraRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 5 dp gap to the right of each mode item, converted to pixels for the
                // device density.
                outRect.set(0, 0, Utils.dip2px(OriginalActivity.this, 5), 0);
            }
        });

        // Builds one entry per string in original_extra_function_text_list, paired by index with
        // original_extra_function_type_list. The int array must be at least as long, or the loop
        // throws. Only index 1 starts selected, matching the defaults of selectedIndex and
        // currentIndex.
        List<OriginalExtraInfo> dataList = new ArrayList<>();
        String[] extraFunctionList = getResources().getStringArray(
                R.array.original_extra_function_text_list);
        int[] extraFunctionTypeList = getResources().getIntArray(
                R.array.original_extra_function_type_list);
        for (int i = 0, size = extraFunctionList.length; i < size; i++) {
            OriginalExtraInfo bean = new OriginalExtraInfo();
            bean.setExtraText(extraFunctionList[i]);
            bean.setChangeType(extraFunctionTypeList[i]);
            bean.setSelect(i == 1); // 默认选中第二项
            dataList.add(bean);
        }
        extraAdapter = new OriginalExtraAdapter();
        extraAdapter.setOnItemClickListener(extraClickListener);
        extraAdapter.setList(dataList);
        extraRv.setAdapter(extraAdapter);

        // 改写强度调节监听
        intensitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Syncs the label with the starting progress, since the listener only fires on later
        // changes.
        intensityTv.setText(String.valueOf(intensitySeekBar.getProgress() + 1));

        // 加载示例文本
        loadExamples();

        // 加载文章类型
        loadArticleTypes();

        // 加载读者类型
        loadReaders();

        // 加载风格类型
        loadStyles();

    }

    private void loadStyles() {
        // Requests code 1018 with content style. On success the whole list is replaced by the
        // decoded strings; this method doesn't change the list on failure.
        Map<String, String> params = new HashMap<>();
        params.put("content", "style");
        String mJson = GsonUtils.beanToJson(params);
        HttpClient.requestChatWithRetry(this,
                "1018", mJson,
                0, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        styleList.clear();
                        styleList.addAll(GsonUtils.jsonToList(result, String.class));
                    }
                });
    }


    /**
     * 加载示例文本
     */
    private void loadExamples() {
        // Builds three fixed samples in memory. Their order sets the positions that ExampleDialog
        // reports back to onViewClicked.
        ExampleBean bean1 = new ExampleBean();
        bean1.content = "月光如流水一般，静静地泻在这一片叶子和花上。薄薄的青雾浮起在荷塘里。叶子和花仿佛在牛乳中洗过一样；又像笼着轻纱的梦。虽然是满月，天上却有一层淡淡的云，所以不能朗照；但我以为这恰是到了好处——酣眠固不可少，小睡也别有风味的。月光是隔了树照过来的，高处丛生的灌木，落下参差的斑驳的黑影，峭楞楞如鬼一般；弯弯的杨柳的稀疏的倩影，却又像是画在荷叶上。塘中的月色并不均匀；但光与影有着和谐的旋律，如梵婀玲上奏着的名曲。";
        bean1.subtitle="";
        bean1.title="《荷塘月色》";

        ExampleBean bean2 = new ExampleBean();
        bean2.title="《肖申克的救赎》影视解说";
        bean2.subtitle="";
        bean2.content = "在一个充斥着灰色调、看似永无止境的牢狱生活中，《肖申克的救赎》却以其独特的魅力，让观众在沉重的氛围中找到了丝丝笑意。这些笑点不仅为影片增添了几分轻松与幽默，更是深刻地揭示了人性的光辉与坚韧。\n" +
                "安迪，一个温文尔雅、充满智慧的银行家，因一桩冤案被无辜地关进了肖申克监狱。面对这突如其来的牢狱之灾，他并未沉溺于绝望之中，而是凭借自己的智慧与坚韧，一步步改变了自己与周围人的命运。\n" +
                "在牢狱中，安迪与瑞德的友情成为了影片的一大看点。瑞德，一个历经沧桑、看透人性的老囚犯，一开始对安迪的到来并不抱什么好感。然而，随着时间的推移，他逐渐被安迪的智慧与坚韧所感染，两人之间的友情也在不经意间悄然生长。\n" +
                "在一次偶然的机会中，安迪利用自己的专业知识帮助监狱长洗钱，赢得了监狱长的信任。为了感谢安迪的帮助，监狱长特许他与其他囚犯一起外出劳役。在这个过程中，安迪充分展现了自己的智慧与胆识，不仅为自己赢得了尊重，更为其他囚犯带来了希望与勇气。\n" +
                "然而，就在安迪逐渐适应这种生活的时候，一个突如其来的打击让他再次陷入了困境。监狱长为了维护自己的利益，将安迪关进了禁闭室。面对这突如其来的变故，安迪并未放弃，而是凭借自己的智慧与坚韧，成功逃出了监狱。\n" +
                "当瑞德在刑满释放后，终于找到了安迪留给他的信与一笔不菲的财富。两人重逢的那一刻，观众无不为之动容。他们用自己的行动证明了，即使在充满绝望的牢狱之中，也能找到生活的希望与快乐。\n" +
                "《肖申克的救赎》中的笑点情节，不仅仅是简单的轻松与幽默，更是对人性坚韧与智慧的赞美。在这个看似残酷无情的世界里，安迪与瑞德用自己的行动告诉我们：生活总有不如意之处，但只要我们拥有智慧与勇气，就能找到属于自己的那份快乐与希望。";

        ExampleBean bean3 = new ExampleBean();
        bean3.title="种草笔记";
        bean3.subtitle="";
        bean3.content = "大家好，今天要和大家分享的是我近期超级爱的口红色号！真的是每个女孩都值得拥有哦！颜色：这个口红的颜色真是美到心都化了！它是那种低调的洋红色，既显白又显气质，让我完全无法抵抗它的魅力！质地：这款口红的质地超级柔滑，涂在嘴唇上感觉超级舒适，不会有任何干燥的感觉，真的超级棒！保湿：这款口红还有很好的保湿效果，即使在干燥的季节，也可以帮助我们的嘴唇保持水润，完全不需要担心嘴唇干燥的问题！持久度：这款口红的持久度也非常好，即使不吃东西，也可以保持整天的颜色和光泽，真的超级赞！";

        examples.add(bean1);
        examples.add(bean2);
        examples.add(bean3);
    }

    /**
     * 加载文章类型
     */
    private void loadArticleTypes() {
        // Same request pattern as loadStyles with content articleType; each success replaces the
        // list with decoded ArticleTypeBean entries.
        Map<String, String> params = new HashMap<>();
        params.put("content", "articleType");
        String mJson = GsonUtils.beanToJson(params);
        HttpClient.requestChatWithRetry(this,
                "1018", mJson,
                0, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        articleTypes.clear();
                        articleTypes.addAll(GsonUtils.jsonToList(
                                result, ArticleTypeBean.class));
                    }
                });
    }

    /**
     * 加载读者类型
     */
    private void loadReaders() {
        // Same request pattern with content reader; each success replaces the list with the
        // decoded strings.
        Map<String, String> params = new HashMap<>();
        params.put("content", "reader");
        String mJson = GsonUtils.beanToJson(params);
        HttpClient.requestChatWithRetry(this,
                "1018", mJson,
                0, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        readerList.clear();
                        readerList.addAll(GsonUtils.jsonToList(result, String.class));
                    }
                });
    }

    /**
     * 加载支持的平台列表
     * @return 平台列表
     */
    private List<AiPlatformBean> loadPlatforms() {
        // Requests the platform list with content modelPlate and returns the platforms field
        // itself. The list is filled only inside the success callback, so a caller sees whatever
        // it holds at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("content", "modelPlate");
        String mJson = GsonUtils.beanToJson(params);
        HttpClient.requestChatWithRetry(this,
                "1018", mJson,
                0, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        DebugLog.log(result);
                        // A null or empty body is ignored. Otherwise the body is decoded as a
                        // NetBean2 wrapper around AiPlatformBean entries.
                        if (result != null && !result.isEmpty()) {
                            NetBean2<AiPlatformBean> netBean = GsonUtils.buildGson().
                                    fromJson(result,
                                            new TypeToken<NetBean2<AiPlatformBean>>() {
                                            }.getType());
                            if (netBean != null) {
                                List<AiPlatformBean> data = netBean.getData();
                                // Cleared before refilling, so a repeated load replaces earlier
                                // entries instead of appending to them.
                                platforms.clear();
                                String modeFilter = RemoteConfig.getInstance().getModeListFilter();
                                // With a non-empty remote filter and one specific channel value,
                                // only entries whose hot number appears in the processed filter
                                // list are kept, skipping null entries and entries without a hot
                                // number. Otherwise every decoded entry is taken.
                                if(!StringUtil.isEmpty(modeFilter) && AppConfig2.channel
                                        .equals("xiaomi")){
                                    List<String> filteredListModes = Utils.processModeListFilter(modeFilter);
                                    List<AiPlatformBean> filteredList = new ArrayList<>();
                                    if (data != null) {
                                        for (AiPlatformBean item : data) {
                                            if (item != null && item.getHotNum() != null && 
                                                    filteredListModes.contains(item.getHotNum())) {
                                                filteredList.add(item);
                                            }
                                        }
                                    }
                                    platforms.addAll(filteredList);
                                }else if (data != null){
                                    platforms.addAll(data);
                                }
                                // When nothing is left, nothing is selected, shown or stored, so
                                // platTv, platIv and AppConfig2.platformCode keep their earlier
                                // values.
                                if (platforms.isEmpty()) {
                                    return;
                                }
                                // 默认选中第一个平台
                                platforms.get(0).setSelected(true);
                                // The first entry becomes the default: it is flagged selected, its
                                // name and icon are shown, and its code is stored below.
                                platTv.setText(platforms.get(0).getPlateName());
                                ImageLoader
                                        .with(OriginalActivity.this)
                                        .placeholder(R.mipmap.icon_platform_wx)
                                        .load(platforms.get(0).getIconUrl())
                                        .into(platIv);
                                // AppConfig2.platformCode is a shared static. It is written here on
                                // load and again on every platform tap.
                                AppConfig2.platformCode = platforms.get(0).getPlateCode();
                            }
                        }
                    }
                });

        return platforms;
    }

    /**
     * 显示平台选择对话框
     */
    public void showPlatformDialog() {
        // The dialog, its two-column grid and its adapter are created on the first call only;
        // later calls just show the same dialog again.
        if (platformDialog == null) {
            platformDialog = new BottomDialog.Builder<>(this);

            platformDialog.setContentView(R.layout.dialog_platform) // 设置布局
                    .setGravity(Gravity.BOTTOM) // 底部弹出
                    .setAnimStyle(R.style.BottomAnimStyle) // 动画
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true); // 点击外部关闭

            // 初始化平台选择对话框
            RecyclerView rvPlatform = platformDialog.findViewById(R.id.recycler_view);
            PlatformAdapter platformAdapter = new PlatformAdapter(this);
            platformAdapter.setData(platforms);
            // 设置平台项点击事件
            platformAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                    onPlatformSelected(platformAdapter, recyclerView, itemView, position));

            rvPlatform.setLayoutManager(new GridLayoutManager(this, 2));
            // The item animator is removed so the notifyItemChanged calls in onPlatformSelected
            // redraw rows without change animations.
            rvPlatform.setItemAnimator(null);
            rvPlatform.setAdapter(platformAdapter);

            // 关闭按钮
            platformDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                // Close and confirm both just dismiss, because the selection was already applied
                // when the item was tapped.
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

            platformDialog.setOnClickListener(R.id.tv_confirm, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
        platformDialog.show();
    }

    /**
     * 平台项点击事件处理（选中平台）
     */
    private void onPlatformSelected(PlatformAdapter adapter, RecyclerView recyclerView, View adapterView, int position) {

        // 已选中则不处理
        if (adapter.getItem(position).isSelected()) {
            // A tap on the already selected platform changes nothing and skips the redraw.
            return;
        }

        // One pass both finds the previously selected row and rewrites every flag so that only the
        // tapped position stays selected. For example, with row 0 selected and a tap on row 2,
        // lastPos becomes 0 and rows 0 and 2 are redrawn.
        int lastPos = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getItem(i).isSelected()) {
                // 记录之前选中的位置
                lastPos = i;
            }
            adapter.getItem(i).setSelected(i == position);
        }
        platTv.setText(adapter.getItem(position).getPlateName());
        // 更新平台图标
        ImageLoader
                .with(OriginalActivity.this)
                .placeholder(R.mipmap.icon_platform_wx)
                .load(adapter.getItem(position).getIconUrl())
                .into(platIv);

        // 模型编码(平台编码)
        String modelCode = adapter.getItem(position).getPlateCode();
        DebugLog.log(modelCode);
        // Replaces the code stored by loadPlatforms with the tapped platform's code.
        AppConfig2.platformCode = modelCode;
        // lastPos stays -1 when no row was flagged before, and then only the tapped row is
        // redrawn.
        if (lastPos >= 0) {
            adapter.notifyItemChanged(lastPos);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * 隐藏剩余次数
     */
    private void hideRestNum() {
        // Called from onResume and on the userinfo refresh event, so the remaining-count label is
        // hidden each time the screen returns or user info changes.
        restNumTv.setVisibility(View.GONE);
    }

    /**
     * 显示语气选择对话框
     * @param activity 宿主Activity
     */
    public void showToneDialog(Activity activity) {
        // Created on the first call and reused; the adapter, the dialog's text field and its
        // confirm button captured here serve every later showing.
        if (toneDialog == null) {
            toneDialog = new BottomDialog.Builder<>(activity);

            toneDialog.setContentView(R.layout.dialog_tone_selection) // 设置布局
                    .setGravity(Gravity.BOTTOM) // 底部弹出
                    .setAnimStyle(R.style.BottomAnimStyle) // 动画
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true); // 点击外部关闭

            // 初始化语气选择对话框
            TextView okTv = toneDialog.findViewById(R.id.ok_tv);
            // This local inputEt is the dialog's own text field and hides the activity's input
            // field of the same name inside this block.
            EditText inputEt = toneDialog.findViewById(R.id.input_et);
            RecyclerView rv = toneDialog.findViewById(R.id.recycler_view);
            ToneSelectRVAdapter adapter = new ToneSelectRVAdapter();
            adapter.setList(buildToneList());
            // A tap goes to onToneSelected with this adapter and the dialog's text field and
            // confirm button, which that method shows or hides.
            adapter.setOnItemClickListener((a, v, p) -> onToneSelected(adapter, inputEt, okTv, a, v, p));
            rv.setLayoutManager(new GridLayoutManager(activity, 3));
            rv.setAdapter(adapter);

            // 关闭按钮
            toneDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                // Close only dismisses; ok_tv goes to onToneCustomConfirm, which checks the typed
                // text before applying it.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setOnClickListener(R.id.ok_tv, (dialog, v) -> onToneCustomConfirm(inputEt, dialog, v));
        }
        toneDialog.show();
    }

    /**
     * 人称选择项点击事件处理
     */
    private void onPersonSelected(ToneSelectRVAdapter adapter, EditText inputEt, TextView okTv,
                                  BaseQuickAdapter quickAdapter, View itemView, int position) {
        // An item titled 自定义 reveals the dialog's text field and confirm button instead of
        // applying anything. Any other item hides them, applies its title and icon, and closes the
        // dialog.
        TextBean textBean = adapter.getItem(position);
        if ("自定义".equals(textBean.title)) {
            inputEt.setVisibility(View.VISIBLE);
            okTv.setVisibility(View.VISIBLE);
        } else {
            inputEt.setVisibility(View.GONE);
            okTv.setVisibility(View.GONE);
            applyPerson(textBean);
            if (personDialog != null) {
                personDialog.dismiss();
            }
        }
    }

    /**
     * 人称自定义内容确认处理
     */
    private void onPersonCustomConfirm(EditText inputEt, BottomDialog dialog, View view) {
        // Blank or whitespace-only input keeps the dialog open with a toast. Otherwise the dialog
        // closes and a TextBean with id 5 and the custom icon carries the typed text into
        // applyPerson.
        if (StringUtil.isEmptyTrim(inputEt.getText().toString())) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        TextBean textBean = new TextBean(5, inputEt.getText().toString(),
                R.mipmap.ic_tone_zdy);
        applyPerson(textBean);
    }

    /**
     * 应用选中的文体配置
     */
    private void applyGenre(TextBean textBean) {
        // Sets the label that startProduce sends as the third (style) condition; the icon goes in
        // as a background resource.
        genreTv.setText(textBean.title);
        genreIv.setBackgroundResource(textBean.imgId);
    }

    /**
     * 显示人称选择对话框
     * @param activity 宿主Activity
     */
    public void showPersonDialog(Activity activity) {
        // Same lazy build as the tone dialog, with the person presets in a three-column grid and
        // onPersonCustomConfirm behind ok_tv.
        if (personDialog == null) {
            personDialog = new BottomDialog.Builder<>(activity);

            personDialog.setContentView(R.layout.dialog_person_selection) // 设置布局
                    .setGravity(Gravity.BOTTOM) // 底部弹出
                    .setAnimStyle(R.style.BottomAnimStyle) // 动画
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true); // 点击外部关闭

            // 初始化人称选择对话框
            TextView okTv = personDialog.findViewById(R.id.ok_tv);
            EditText inputEt = personDialog.findViewById(R.id.input_et);
            RecyclerView rv = personDialog.findViewById(R.id.recycler_view);
            ToneSelectRVAdapter adapter = new ToneSelectRVAdapter();
            adapter.setList(buildPersonList());
            adapter.setOnItemClickListener((a, v, p) -> onPersonSelected(adapter, inputEt, okTv, a, v, p));
            rv.setLayoutManager(new GridLayoutManager(activity, 3));
            rv.setAdapter(adapter);

            // 关闭按钮
            personDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setOnClickListener(R.id.ok_tv, (dialog, v) -> onPersonCustomConfirm(inputEt, dialog, v));
        }
        personDialog.show();
    }

    /**
     * 显示文体选择对话框
     * @param activity 宿主Activity
     */
    public void showGenreDialog(Activity activity) {
        // Same lazy build as the tone dialog, with the genre presets in a three-column grid and
        // onGenreTextConfirm behind ok_tv.
        if (genreDialog == null) {
            genreDialog = new BottomDialog.Builder<>(activity);

            genreDialog.setContentView(R.layout.dialog_genre_selection) // 设置布局
                    .setGravity(Gravity.BOTTOM) // 底部弹出
                    .setAnimStyle(R.style.BottomAnimStyle) // 动画
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true); // 点击外部关闭

            // 初始化文体选择对话框
            TextView okTv = genreDialog.findViewById(R.id.ok_tv);
            EditText inputEt = genreDialog.findViewById(R.id.input_et);
            RecyclerView rv = genreDialog.findViewById(R.id.recycler_view);
            ToneSelectRVAdapter adapter = new ToneSelectRVAdapter();
            adapter.setList(buildGenreList());
            adapter.setOnItemClickListener((a, v, p) -> onGenreSelected(adapter, inputEt, okTv, a, v, p));
            rv.setLayoutManager(new GridLayoutManager(activity, 3));
            rv.setAdapter(adapter);

            // 关闭按钮
            genreDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setOnClickListener(R.id.ok_tv, (dialog, v) -> onGenreTextConfirm(inputEt, dialog, v));
        }
        genreDialog.show();
    }

    /**
     * 语气自定义内容确认处理
     */
    private void onToneCustomConfirm(EditText inputEt, BottomDialog dialog, View view) {
        // Same checks as onPersonCustomConfirm, ending in applyTone with the typed text.
        if (StringUtil.isEmptyTrim(inputEt.getText().toString())) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        TextBean textBean = new TextBean(5, inputEt.getText().toString(),
                R.mipmap.ic_tone_zdy);
        applyTone(textBean);
    }

    /**
     * 文体自定义内容确认处理
     */
    private void onGenreTextConfirm(EditText inputEt, BottomDialog dialog, View view) {
        // Same checks as onPersonCustomConfirm, ending in applyGenre with the typed text.
        if (StringUtil.isEmptyTrim(inputEt.getText().toString())) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        TextBean textBean = new TextBean(5, inputEt.getText().toString(),
                R.mipmap.ic_tone_zdy);
        applyGenre(textBean);
    }

    /**
     * 应用选中的语气配置
     */
    private void applyTone(TextBean textBean) {
        // toneTv's text becomes the first entry of the conditions that startProduce builds.
        toneTv.setText(textBean.title);
        toneIv.setBackgroundResource(textBean.imgId);
    }

    /**
     * 应用选中的人称配置
     */
    private void applyPerson(TextBean textBean) {
        // personTv's text becomes the second entry of the conditions that startProduce builds.
        personTv.setText(textBean.title);
        personIv.setBackgroundResource(textBean.imgId);
    }


    /**
     * 文体选择项点击事件处理
     */
    private void onGenreSelected(ToneSelectRVAdapter adapter, EditText inputEt, TextView okTv,
                                 BaseQuickAdapter quickAdapter, View itemView, int position) {
        // Matches the custom item by its title, so renaming that preset in buildGenreList would
        // turn it into an ordinary choice.
        TextBean textBean = adapter.getItem(position);
        if ("自定义".equals(textBean.title)) {
            inputEt.setVisibility(View.VISIBLE);
            okTv.setVisibility(View.VISIBLE);
        } else {
            inputEt.setVisibility(View.GONE);
            okTv.setVisibility(View.GONE);
            applyGenre(textBean);
            if (genreDialog != null) {
                genreDialog.dismiss();
            }
        }
    }

    /**
     * 语气选择项点击事件处理
     */
    private void onToneSelected(ToneSelectRVAdapter adapter, EditText inputEt, TextView okTv,
                                BaseQuickAdapter quickAdapter, View itemView, int position) {
        // Matches the custom item by its title, so renaming that preset in buildToneList would
        // turn it into an ordinary choice.
        TextBean textBean = adapter.getItem(position);
        if ("自定义".equals(textBean.title)) {
            inputEt.setVisibility(View.VISIBLE);
            okTv.setVisibility(View.VISIBLE);
        } else {
            inputEt.setVisibility(View.GONE);
            okTv.setVisibility(View.GONE);
            applyTone(textBean);
            if (toneDialog != null) {
                toneDialog.dismiss();
            }
        }
    }

    /**
     * 初始化常用语气预设数据
     * @return 预设语气列表
     */
    private List<TextBean> buildToneList() {
        // Six presets with ids 0 to 5, each with an icon and a background drawable; the last one,
        // 自定义, is the entry that opens the custom input.
        List<TextBean> dataList = new ArrayList<>();
        dataList.add(new TextBean(0, "正式得体", R.mipmap.ic_tone_zsdt,
                R.drawable.rect_tone_cfafcff_r7));
        dataList.add(new TextBean(1, "严肃庄重", R.mipmap.ic_tone_yszz,
                R.drawable.rect_tone_cf9fffa_r7));
        dataList.add(new TextBean(2, "有说服力", R.mipmap.ic_tone_ysfl,
                R.drawable.rect_tone_cfffcf7_r7));
        dataList.add(new TextBean(3, "情绪轻松", R.mipmap.ic_tone_qxqs,
                R.drawable.rect_tone_cfff9f9_r7));
        dataList.add(new TextBean(4, "激情热情", R.mipmap.ic_tone_jqrq,
                R.drawable.rect_tone_cfbfaff_r7));
        dataList.add(new TextBean(5, "自定义", R.mipmap.ic_tone_zdy,
                R.drawable.rect_tone_cfafcff_r7));
        return dataList;
    }

    /**
     * 初始化常用人称预设数据
     * @return 预设人称列表
     */
    private List<TextBean> buildPersonList() {
        // Four presets with ids 0 to 3, each with an icon and a background drawable.
        List<TextBean> dataList = new ArrayList<>();
        dataList.add(new TextBean(0, "自动", R.mipmap.ic_tone_zsdt,
                R.drawable.rect_tone_cfafcff_r7));
        dataList.add(new TextBean(1, "第一人称", R.mipmap.ic_tone_yszz,
                R.drawable.rect_tone_cf9fffa_r7));
        dataList.add(new TextBean(2, "第二人称", R.mipmap.ic_tone_ysfl,
                R.drawable.rect_tone_cfffcf7_r7));
        dataList.add(new TextBean(3, "第三人称", R.mipmap.ic_tone_qxqs,
                R.drawable.rect_tone_cfff9f9_r7));
        return dataList;
    }

    /**
     * 初始化常用文体预设数据
     * @return 预设文体列表
     */
    private List<TextBean> buildGenreList() {
        // Nine presets with ids 0 to 8, ending with 自定义, which onGenreSelected matches by title.
        List<TextBean> dataList = new ArrayList<>();
        dataList.add(new TextBean(0, "自动", R.mipmap.ic_tone_zsdt,
                R.drawable.rect_tone_cfafcff_r7));
        dataList.add(new TextBean(1, "记叙文", R.mipmap.ic_tone_yszz,
                R.drawable.rect_tone_cf9fffa_r7));
        dataList.add(new TextBean(2, "说明文", R.mipmap.ic_tone_ysfl,
                R.drawable.rect_tone_cfffcf7_r7));
        dataList.add(new TextBean(3, "应用文", R.mipmap.ic_tone_qxqs,
                R.drawable.rect_tone_cfff9f9_r7));
        dataList.add(new TextBean(4, "议论文", R.mipmap.ic_tone_jqrq,
                R.drawable.rect_tone_cfbfaff_r7));
        dataList.add(new TextBean(5, "小说", R.mipmap.ic_tone_zsdt,
                R.drawable.rect_tone_cfafcff_r7));
        dataList.add(new TextBean(6, "散文", R.mipmap.ic_tone_yszz,
                R.drawable.rect_tone_cf9fffa_r7));
        dataList.add(new TextBean(7, "公文", R.mipmap.ic_tone_ysfl,
                R.drawable.rect_tone_cfffcf7_r7));
        dataList.add(new TextBean(8, "自定义", R.mipmap.ic_tone_zdy,
                R.drawable.rect_tone_cfafcff_r7));
        return dataList;
    }

    /**
     * 主点击事件分发中心
     * @param view 被点击的视图
     */
    private void onViewClicked(View view) {
        // Central dispatcher for all buttons; each case matches one id wired in bindViews, and
        // unknown ids fall through to default.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_delete_ll:
                // 删除点击事件
                Utils.showTip(this,
                        "是否要清空文本？", "取消",
                        "清空", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int index) {
                                // Only index 1 clears. It empties the input and hides the result
                                // panel, but leaves the old text in resultTv.
                                if (index == 1) {
                                    OriginalActivity.this.inputEt.setText("");
                                    bottomLl.setVisibility(View.GONE);
                                }
                            }
                        });
                break;

            case R.id.copy_extraction_tv:
                // 复制提取点击事件
                startActivity(new Intent(this, ExtractCopyActivity.class));
                break;
                
            case R.id.m_hign_original_tv:
                // 高原创改写点击事件
                validateAndProduce(false);
                break;

            case R.id.m_copy_tv:
                // 复制文本点击事件
                String result = resultTv.getText().toString();
                // Copies the shown result, not the input; a blank result stops with a toast.
                if (StringUtil.isEmptyTrim(result)) {
                    ToastUtils.show(OriginalActivity.this, "请先输入文案!");
                    return;
                }
                ClipboardHelper.getInstance(this).copy(this, result);
                break;

            case R.id.m_right_tv:
                // 历史记录点击事件
                Intent intent = new Intent(this, HistoryRecordsActivity.class);
                intent.putExtra("TITLE", "历史记录");
                startActivity(intent);
                break;

            case R.id.m_save_tv:
                // 保存文本点击事件
                String resultNew = resultTv.getText().toString();
                if (StringUtil.isEmptyTrim(resultNew)) {
                    ToastUtils.show(OriginalActivity.this, "请先输入文案!");
                    return;
                }
                // Saves only the result text, as a new history record in the shared database
                // instance.
                HistoryRecords histroy = new HistoryRecords();
                histroy.record = resultNew;
                AppDatabase.getInstance().insertRecord(histroy);
                showToast("保存成功!");
                break;

            case R.id.secondary_creation_tv:
                // 二次创作点击事件
                validateAndProduce(true);
                break;

            case R.id.photo_fetch_ll:
                // 图片获取点击事件
                SPUtils.put("isShowInput", false);
                AlertDialogHelper.show(OriginalActivity.this);
                break;

            case R.id.tone_ll:
                // 语气调整点击事件
                showToneDialog(this);
                break;

            case R.id.m_example_tv:
                // 示例文本点击事件

                // 示例对话弹窗
                ExampleDialog dialog = new ExampleDialog(this);
                dialog.setData(examples);
                dialog.setOnItemsClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int p) {
                        // Picking a sample fills the input and resets the tone, person and genre
                        // labels, but not their icons, and sets intensity progress to 2, shown as
                        // 3.
                        inputEt.setText(examples.get(p).content);
                        toneTv.setText("正式得体");
                        personTv.setText("自动");
                        genreTv.setText("自动");
                        intensitySeekBar.setProgress(2);
                        // Unless item 0 is selected, the mode selection moves to the position of
                        // the chosen sample. Picking the third sample (p 2) with item 1 selected
                        // marks item 2 and redraws rows 2 and 1, so the adapter needs at least as
                        // many items as there are samples.
                        if (selectedIndex != 0) {
                            // 更新当前选中索引和选中状态
                            currentIndex = p;
                            OriginalExtraInfo currentItem = extraAdapter.getItem(p);
                            OriginalExtraInfo previousItem = extraAdapter.getItem(selectedIndex);

                            // 设置新的选中状态
                            currentItem.setSelect(true);
                            previousItem.setSelect(false);

                            // 刷新相关项
                            extraAdapter.notifyItemChanged(p);
                            extraAdapter.notifyItemChanged(selectedIndex);

                            // 更新选中索引
                            selectedIndex = p;
                        }

                    }
                });
                dialog.show();
                break;

            case R.id.person_ll:
                // 人称调整点击事件
                showPersonDialog(this);
                break;

            case R.id.genre_ll:
                // 文体调整点击事件
                showGenreDialog(this);
                break;

            case R.id.rl_vip_card:
                // VIP卡片点击事件
                startActivity(new Intent(this, VipCenterActivity.class));
                break;
                
            case R.id.ll_platform:
                // 平台选择
                if (!platforms.isEmpty()) {
                    showPlatformDialog();
                } else {
                    showToast("数据加载中，请稍后点击");
                }
                break;
                
            default:
                break;
        }
    }

    /**
     * 历史记录按钮点击
     * @param view 按钮视图
     */
    private void onRightClick(View view) {
        // Dispatches first and tracks afterwards; each of the on...Click wrappers below follows
        // the same two steps for its own button.
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 图片获取按钮点击
     * @param view 按钮视图
     */
    private void onPhotoFetchClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 高原创改写按钮点击
     * @param view 按钮视图
     */
    private void onHighOriginalClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 保存按钮点击
     * @param view 按钮视图
     */
    private void onSaveClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 二次创作按钮点击
     * @param view 按钮视图
     */
    private void onSecondaryClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 复制按钮点击
     * @param view 按钮视图
     */
    private void onCopyClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 复制提取按钮点击
     * @param view 按钮视图
     */
    private void onCopyExtractionClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 语气按钮点击
     * @param view 按钮视图
     */
    private void onToneClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 示例按钮点击
     * @param view 按钮视图
     */
    private void onExampleClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 返回按钮点击处理
     * @param view 按钮视图
     */
    private void onBackClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * VIP卡片点击
     * @param view 按钮视图
     */
    private void onVipCardClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 平台按钮点击
     * @param view 按钮视图
     */
    private void onPlatformClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 人称按钮点击
     * @param view 按钮视图
     */
    private void onPersonClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 文体按钮点击
     * @param view 按钮视图
     */
    private void onGenreClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 删除点击事件
     * @param view 被点击的视图
     */
    private void onDeleteClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 在输入文本中标红违规内容
     */
    private void highlightIllegalTexts(ChatInfo info) {
        // Acts only when the chat message is non-empty and contains illegalTexts; the message is
        // then decoded as an IllegalBean.
        if (!StringUtil.isEmpty(info.message) && info.message.contains("illegalTexts")) {
            List<String> illegalTexts = GsonUtils.jsonToBean(info.message, IllegalBean.class).getIllegalTexts();
            if (illegalTexts != null && !illegalTexts.isEmpty()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(originalText);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3661"));
                int size = illegalTexts.size();
                int index = 0;
                // Each flagged string is located by its first occurrence in originalText and
                // coloured red. For example, flagged xy in abxyz covers positions 2 to 4, end
                // exclusive.
                for (int i = 0; i < size; i++) {
                    String illegalText = illegalTexts.get(i);
                    index = originalText.indexOf(illegalText);
                    builder.setSpan(span, index, illegalText.length() + index,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // index holds the position of the last flagged string processed, and that is where
                // the cursor is placed.
                inputEt.setSelection(index);
                inputEt.setMovementMethod(LinkMovementMethod.getInstance());
                inputEt.setText(builder);
            }
        }
    }

    /**
     * 处理媒体选择结果
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the image-pick request; a null intent shows a toast and stops.
        if (requestCode == AlertDialogHelper.REQUEST_PICK_IMAGE) {
            if (data == null) {
                showToast("视频文件出错，请重新选择文件！");
                return;
            }
            // Only the first picked item is used: its path goes to CropActivity together with the
            // type ai.
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                imagePath = selectedMedia.get(0).path;
                Intent intent = new Intent();
                intent.setClass(this, CropActivity.class);
                intent.putExtra("imagePath", imagePath);
                intent.putExtra("type", "ai");
                startActivity(intent);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_original;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler queue keeps pending result or tip messages away from destroyed
        // views; unregistering pairs with the register call in initView.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            })

    public void onRefresh(RefreshEvent refreshEvent) {
        // Receives refresh-tagged bus events on the main thread. camera_sysc restores the cropped
        // text, userinfo hides the remaining-count label, and other types are ignored; type must
        // be non-null.
        String event = refreshEvent.type;
        if (event.equals("camera_sysc")) {
            restoreCropText();
        } else if (event.equals("userinfo")) {
            hideRestNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideRestNum();
    }

    /**
     * 恢复裁剪文本
     */
    private void restoreCropText(){
        // Returns early when the input field has not been bound.
        if(inputEt == null){
            return;
        }
        // Reads the text stored under crop_txt. An empty value leaves the current input untouched,
        // but the cursor is still moved to the end of whatever text is there.
        String cropText = (String) SPUtils.get("crop_txt", "");
        if(StringUtil.isNotEmpty(cropText)){
            inputEt.setText(cropText);
        }
        // 设置光标到末尾
        int length = inputEt.getText().toString().length();
        if(length < 0){
            length = 0;
        }
        inputEt.setSelection(length);
    }

    /**
     * 校验输入参数并触发生产流程
     * @param isSecondary 是否二次创作
     */
    private void validateAndProduce(boolean isSecondary) {
        // Snapshots the input into originalText here; the later result display and highlighting
        // compare against this snapshot, not the live field.
        originalText = inputEt.getText().toString();
        if (StringUtil.isEmptyTrim(originalText)) {
            ToastUtils.show(OriginalActivity.this, "请输入文案!");
            return;
        }
        // Input with fewer than MIN_LENGTH characters, for example 30, gets a prompt. Index 1
        // opens AICreateActivity, and any other choice continues to the quota check as if the
        // length were fine; 50 or more goes straight on.
        if (originalText.length() < MIN_LENGTH) {
            Utils.showTip(OriginalActivity.this,
                    "文案过少,改写效果可能不佳,请确认是改写还是创作文案!",
                    "改写文案", "创作文案", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                startActivity(new Intent(OriginalActivity.this, AICreateActivity.class));
                            } else {
                                checkQuotaAndProduce(isSecondary);
                            }
                        }
                    });
            return;
        }
        checkQuotaAndProduce(isSecondary);
    }

    /**
     * 检查登录状态与使用次数，通过后开始生产
     * @param isSecondary 是否二次创作
     */
    private void checkQuotaAndProduce(boolean isSecondary) {
        // 未登录则跳转登录
        if (!UserSession.getInstance().isLoggedIn()) {
            // A user who isn't logged in is sent to login and nothing is produced.
            Utils.goLogin(OriginalActivity.this);
            return;
        }
        // Passes the senior limit and count from CommonSetting to Utils.writeRequestHelp, which
        // answers through this listener. onSuccess starts the run, while onStatus handles flags 3
        // and 5 with toasts only.
        Utils.writeRequestHelp(CommonSetting.instance().getSeniorLimit(),
                CommonSetting.instance().getSeniorNum(),
                new StatusListener() {
                    @Override
                    public void onStatus(int flag) {
                        if (flag == 3) {
                            showToastRes(R.string.today_trial_procedure);
                        } else if (flag == 5) {
                            showToastRes(R.string.trial_procedure);
                            // Flag 5 also shows the VIP card and posts hideVipCard 5000 ms later;
                            // hideVipCard checks the layout for null before hiding it.
                            vipCardLayout.setVisibility(View.VISIBLE);
                            // 5秒之后隐藏掉
                            postDelayed(() -> hideVipCard(), 5000);
                        }
                    }

                    /**
                     * 隐藏VIP卡片
                     */
                    private void hideVipCard() {
                        if(vipCardLayout != null) {
                            vipCardLayout.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onSuccess(int flag) {
                        // Reached only when the quota helper reports success, so startProduce
                        // always runs after both validation and the quota check.
                        startProduce(isSecondary);
                    }
                });
    }

}
