/*
 * Provides a screen where the user enters source text and an optional target length, then opens a
 * continuation-writing result page. initView binds the views and starts an asynchronous platform
 * request, and it wires the character counter and the 600 length cap. The first loaded platform
 * becomes the default, and selecting a row in the platform dialog overwrites the shared
 * AppConfig2.platformCode. The create button checks the text, the length, the login state and a
 * usage limit before openResultPage builds a ParamsInfos and hands off to FlowResultActivity. A
 * Handler dispatches by message code: 4000 runs a sensitivity check and reposts its outcome as
 * 1000, which renders the result with a tappable trailing image that starts a further
 * continuation.
 */
package com.my.xze.xzui.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import debug.log.util.DebugLog;

import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.app.R.id;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StatusListener;
import com.my.xze.api.callback.TextCheckListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.utils.widget.VerticalImageSpan;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.PlatformAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.ExampleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIContinueActivity extends BaseAILoadActivity {

    /**
     * Filled by addExamples at the end of initView; the example dialog reads entries back by the
     * clicked position, so its order must match what the dialog shows.
     */
    List<ExampleBean> exampleList = new ArrayList<>();

    /**
     * Appends three fixed samples on each call, so a second call would duplicate every entry in
     * exampleList.
     */
    private void addExamples() {
        ExampleBean example = new ExampleBean();
        example.title = "地球上最后一个人……";
        example.content = "地球上最后一个人独自坐在房间里，这是，忽然响起起了敲门声……";
        exampleList.add(example);
        ExampleBean example2 = new ExampleBean();
        example2.title = "一觉醒来之后，我发现";
        example2.content = "请以「一觉醒来之后，我发现」为开头续写一个「科幻故事」，要求故事线曲折";
        exampleList.add(example2);
        ExampleBean example3 = new ExampleBean();
        example3.title = "让凡卡和爷爷团聚";
        example3.content = "你读过契诃夫的小说《凡卡》吗？请续写凡卡，让他和爷爷团聚。";
        exampleList.add(example3);
    }
    /**
     * 当前平台
     */
    private ImageView platIconView;
    private TextView platText;
    private LinearLayout platformLayout;
    /**
     * Built on the first showPlatformDialog call and reused after that, so its adapter keeps
     * pointing at the same platformList instance.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> platformDialog;
    /**
     * Shared by the loadPlatforms callback, the ll_platform click guard and the dialog adapter;
     * each non-null response clears it and refills it in place rather than replacing the
     * reference.
     */
    List<AiPlatformBean> platformList = new ArrayList<>();


    /**
     * vipCardLayout and vipCardView both hold the view with id rl_vip_card: the first is shown and
     * hidden by the usage-limit status, the second receives the click that opens
     * VipCenterActivity.
     */
    private RelativeLayout vipCardLayout;
    private View vipCardView;
    private TextView restNumText;

    /**
     * contentText and sizeInput are captured when create is tapped and read later by
     * openResultPage; resultContent holds the last displayed result and must be non-empty for copy
     * to work.
     */
    String sizeInput,contentText,resultContent;

    /**
     * Sends the key "modelPlate" under request code "1018" through requestChatWithRetry and
     * returns platformList at once, before the callback has filled it; initView ignores the
     * returned value.
     */
    private List<AiPlatformBean> loadPlatforms(){
        Map<String, String> params = new HashMap<>();
        params.put("content","modelPlate");
        HttpClient.requestChatWithRetry(this,"1018", GsonUtils.beanToJson(params),0, new ApiCallback() {
            @Override
            public void onSuccess(String o) {
                DebugLog.log(o);

                // A null or empty response body leaves the list, the label and the icon exactly as
                // they were.
                if (o != null && !o.isEmpty()) {
                    NetBean2<AiPlatformBean> bean = GsonUtils.buildGson().fromJson(o, new TypeToken<NetBean2<AiPlatformBean>>() {
                    }.getType());
                    if (bean != null) {

                        List<AiPlatformBean> list = bean.getData();
                        platformList.clear();
                        String mode_list_filter = RemoteConfig.getInstance().getModeListFilter();

                        // The filter applies only when the remote filter string is non-empty and
                        // the channel is "xiaomi"; otherwise the full list is copied. For example,
                        // on "xiaomi" with a non-empty filter, only items whose hotNum is among
                        // the codes from Utils.processModeListFilter are kept.
                        if (StringUtil.isEmpty(mode_list_filter) || !AppConfig2.channel.equals("xiaomi")) {
                            if (list != null) {
                                platformList.addAll(list);
                            }
                        } else {
                            List<String> modeCodes = Utils.processModeListFilter(mode_list_filter);
                            List<AiPlatformBean> modeFilterList = new ArrayList<>();
                            if (list != null) {
                                for (AiPlatformBean item : list) {
                                    // Under the filter, null items and items without a hotNum are
                                    // dropped.
                                    if (item == null || item.getHotNum() == null) {
                                        continue;
                                    }
                                    if (modeCodes.contains(item.getHotNum())) {
                                        modeFilterList.add(item);
                                    }
                                }
                            }
                            platformList.addAll(modeFilterList);
                        }

                        // The first platform becomes the selected default, and its plate code is
                        // written to the shared AppConfig2.platformCode that later requests read.
                        if (platformList.isEmpty()) {
                            // With nothing to show, no default is selected and platformCode keeps
                            // its previous value; the platform button then answers with a
                            // "loading" toast.
                            return;
                        }
                        platformList.get(0).setSelected(true);
                        // 默认显示第一个
                        platText.setText(platformList.get(0).getPlateName());
                        // The placeholder icon is shown until the remote icon URL loads.
                        ImageLoader.with(AIContinueActivity.this)
                                .placeholder(R.mipmap.icon_platform_wx)
                                .load(platformList.get(0).getIconUrl())
                                .into(platIconView);
                        AppConfig2.platformCode = platformList.get(0).getPlateCode();
                    }
                }
            }
        });
        return platformList;
    }


    private LinearLayout rootLayout;

    private View backView;
    private View deleteView;
    private View exampleView;
    private View createView;
    private View copyView;
    private View platformClickView;
    private EditText sizeEdit;
    private ChineseNumberEditText inputEdit;
    private TextView titleText;
    private TextView sizeText;
    private LinearLayout createLayout;
    private TextView resultText;
    /**
     * Each click handler forwards to onViewClicked, which dispatches on the view id, and then
     * reports the click to GravityEngineAutoTrackHelper.
     */
    private void onCopyClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called from onResume and from the userinfo refresh event.
     */
    private void hideRestNum() {

        restNumText.setVisibility(View.GONE);
    }

    private void onVipCardClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Picks the prompt from the inputs. With no result and an empty sizeInput, promptId is "29";
     * sizeInput "300" gives "30" with conditions ["300"]; sizeInput "0" falls back to "29". A
     * non-empty result becomes the content with promptId "149". The launch always uses code
     * "14038".
     */
    private void openResultPage(String result){
        ParamsInfos paramsInfos =new ParamsInfos();
        if(StringUtil.isEmpty(result)){
            if(StringUtil.isEmpty(sizeInput)){
                paramsInfos.content = contentText;
                paramsInfos.promptId = "29";
            }else {
                // On the create path sizeInput has already passed Integer.parseInt once in
                // onViewClicked, so a string that reaches here parses the same way.
                int lengthSize =   Integer.parseInt(sizeInput);
                if( lengthSize>0){
                    paramsInfos.content = contentText;
                    paramsInfos.promptId = "30";
                    List<String> conditions =  new ArrayList<>();
                    conditions.add(sizeInput);
                    paramsInfos.conditions = conditions;
                }else {
                    paramsInfos.content = contentText;
                    paramsInfos.promptId = "29";
                }
            }
        }
        else {
            paramsInfos.content = result;
            paramsInfos.promptId = "149";
        }
        FlowResultActivity.launch(this,"14038",paramsInfos,paramsInfos.content);
    }
    /**
     * Passing null makes openResultPage choose the prompt from the typed text and size rather than
     * from a previous result.
     */
    private void openResultPageDefault(){
        openResultPage(null);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExampleClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    private void onCreateClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Places an image span and a clickable span over the last character only, so the drawable
     * replaces that character on screen; text must be non-empty, since length-1 would otherwise be
     * -1 for setSpan.
     */
    private void showResult(String text){

        final String content = text ;
        SpannableString ss = new SpannableString(content);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.create_result_goon_bg);       // 通过资源id取得drawable属性
        // A drawable loaded from resources has no bounds, and the span draws within them, so they
        // are set to the drawable's own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //设置超链接使用自定义的垂直居中的ImageSpan
        ss.setSpan(new VerticalImageSpan(drawable),content.length()-1, content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the image shows the loading dialog and continues from the whole displayed text,
        // which openResultPage sends as promptId "149".
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showCommonDialog("");
                openResultPage(content);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        }, content.length()-1,  content.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //给文本添加超链接
        resultText.setText(ss);
        //设置超链接响应
        resultText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onPlatformClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Looks every view up from the decor view; it has to run before anything else in initView,
     * because every later step uses these fields. platformLayout and platformClickView both refer
     * to ll_platform.
     */
    private void bindViews(View view) {
         rootLayout = view.findViewById(id.m_root_ll);
         titleText = view.findViewById(id.m_title_tv);
         sizeText = view.findViewById(id.m_size_tv);
         inputEdit = view.findViewById(id.m_input_et);
         createLayout = view.findViewById(id.m_create_ll);
         resultText = view.findViewById(id.m_result_tv);
         sizeEdit = view.findViewById(id.m_size_et);


        backView = view.findViewById(id.m_back_iv);
        deleteView = view.findViewById(id.m_delete_ll);
        exampleView = view.findViewById(id.m_example_tv);
        createView = view.findViewById(id.m_create_tv);
        copyView = view.findViewById(id.m_copy_tv);

        vipCardLayout = view.findViewById(id.rl_vip_card);
        restNumText = view.findViewById(id.tv_rest_num);

        vipCardView = view.findViewById(id.rl_vip_card);
        platIconView = view.findViewById(id.iv_plat);
        platText = view.findViewById(id.tv_plat);
        platformLayout = view.findViewById(id.ll_platform);
        platformClickView = view.findViewById(id.ll_platform);

        // Each listener routes through its on*Click wrapper so that tracking and dispatch stay
        // together.
        backView.setOnClickListener(v -> onBackClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
        exampleView.setOnClickListener(v -> onExampleClick(v));
        createView.setOnClickListener(v -> onCreateClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
        vipCardView.setOnClickListener(v -> onVipCardClick(v));
        platformClickView.setOnClickListener(v -> onPlatformClick(v));
    }


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // The request runs asynchronously, so the platform label and icon update later, when the
        // callback arrives.
        loadPlatforms();
        platformLayout.setVisibility(View.VISIBLE);
        applyImmersionBarOnView(rootLayout);
        // Registers for the "refresh" tag handled by onRefresh; it is paired with the unregister
        // call in onDestroy.
        RxBus.get().register(this);
        titleText.setText("续写文章");

        inputEdit.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                // The length comes from ChineseNumberEditText's own count and is shown against a
                // fixed 5000 ceiling.
                sizeText.setText(length + "/5000");
            }
        });

        // When the input can scroll vertically, the parent is told not to intercept touches so the
        // text scrolls instead of the page, and this is released on ACTION_UP; returning false
        // lets the EditText still handle the event.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        sizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Typing "650" replaces the text with "600" and moves the cursor to the end;
                    // that setText triggers this method again with 600, which is not above the
                    // cap, so it does not loop. Empty or non-numeric text throws
                    // NumberFormatException, which is caught and logged, and the text is left
                    // unchanged.
                    int size = Integer.parseInt(s.toString());
                    if (size > 600) {
                        sizeEdit.setText(600 + "");
                        sizeEdit.setSelection(sizeEdit.getText().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addExamples();
    }
    /**
     * Created during construction, so it uses the looper of the thread that builds the activity;
     * msg.what selects the branch.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after finish() has begun are dropped before they can touch
            // views or dialogs.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == 1000) {


                String result = (String) msg.obj;

                dismissCommonDialog();
                // An empty result, including one blanked by the 4000 sensitivity check, shows a
                // violation tip instead of a result.
                if (StringUtil.isEmpty(result)){
                    Utils.showTip(AIContinueActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    }else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultContent = result;

                    showResult(""+resultContent);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AIContinueActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissCommonDialog();
            } else if (msg.what == 2500) {

                String positiveText =(String) msg.obj;
                Utils.showTip(AIContinueActivity.this, positiveText, "取消", "知道了", null);
                dismissCommonDialog();
            } else if (msg.what == 3000) {

                String results =(String) msg.obj;
                // Text longer than 15 characters is shortened to its first 6 and last 6
                // characters; for example, a 20-character string shows characters 0–5, then "...",
                // then characters 14–19.
                if(results.length()>15){
                    Utils.showTip(AIContinueActivity.this, "'"+ results.substring(0, 6) +"..."
                            + results.substring(results.length() -6, results.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }else {
                    Utils.showTip(AIContinueActivity.this,"'"+ results + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }

            } else if (msg.what == 4000) {
                // Checks the text and reposts it as message 1000; status 1 or 2 blanks it, so the
                // 1000 branch shows the violation tip rather than the text.
                String content = (String)msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AIContinueActivity.this, content, new TextCheckListener() {
                    @Override
                    public void checkText(int status, List<String> lists, String text) {
                        String checked = content;
                        if (status == 1 || status == 2) {
                            checked = "";
                            }
                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = checked;
                        handler.sendMessage(msg);
                    }
                });


            } else if (msg.what == 5000) {
                // Only a toast is shown here; the loading dialog is not dismissed in this branch.
                ToastUtils.show(AIContinueActivity.this, "检测失败,请重试或者联系客服");

            }
            return false;
        }
    });

    /**
     * Central dispatcher for every bound click; the view id decides the action.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case id.m_copy_tv:
                // Nothing is copied until a result has been shown.
                if (StringUtil.isEmpty(resultContent)) {
                    ToastUtils.show(AIContinueActivity.this, "请输入您的文章需求!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyText(this, resultContent);
                break;
            case id.rl_vip_card:
                Intent vipCenterIntent = new Intent(AIContinueActivity.this, VipCenterActivity.class);
                startActivity(vipCenterIntent);
                break;
            case id.m_back_iv:
                finish();
                break;
            case id.m_create_tv:
                // Stored in fields because openResultPage reads them later, from the usage-limit
                // callback.
                contentText = inputEdit.getText().toString();
                sizeInput = sizeEdit.getText().toString();
                if (StringUtil.isEmpty(contentText)) {
                    ToastUtils.show(AIContinueActivity.this, "请输入您的文本内容!");
                    return;
                }

                // A second check on the size; an empty size skips it and means no length condition
                // is sent.
                if (!StringUtil.isEmpty(sizeInput) &&Integer.parseInt(sizeInput) > 600) {
                    ToastUtils.show(AIContinueActivity.this, "续写字数最多600字!");
                    return;
                }
                //创建之前，先要验证用户是否已经登录
                if (!UserSession.getInstance().isLoggedIn()) {
                    // Only the button at index 1 ("登录") leads to the login flow; the other choice
                    // just closes the tip.
                    Utils.showTip(AIContinueActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {

                        @Override
                        public void onItemsClick(int p) {
                            if (p == 1) {
                                Utils.goLogin(AIContinueActivity.this);
                            }
                        }
                    });
                    return;
                }

                //判断是否可以创作
                Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(), new StatusListener() {
                    @Override
                    public void onStatus(int code) {
                        if (code == 3) {
                            showToastRes(R.string.today_trial_procedure);
                        } else if (code == 5) {
                            showToastRes(R.string.trial_procedure);
                            vipCardLayout.setVisibility(View.VISIBLE);
                            postDelayed(() -> {
                                // Checked again because the delayed action runs 5000 ms later.
                                if (vipCardLayout != null) {
                                    vipCardLayout.setVisibility(View.GONE);
                                }
                            }, 5000);
                        }
                    }

                    @Override
                    public void onSuccess(int requestscore) {
                        openResultPageDefault();
                    }
                });

                break;
            case id.m_delete_ll:
                // Clears only the source text; the size field keeps its value.
                Utils.showTip(AIContinueActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {

                    @Override
                    public void onItemsClick(int p) {
                        if (p == 1) {
                            inputEdit.setText("");
                        }

                    }
                });
                break;

            case id.m_example_tv:
                ExampleDialog exampleDialog = new ExampleDialog(this);
                exampleDialog.setData(exampleList);
                exampleDialog.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int p) {
                        //监听示例点击
                        inputEdit.setText(exampleList.get(p).content);
                        // Choosing an example also sets the size to "500", which is within the 600
                        // cap.
                        sizeEdit.setText("500");
                    }
                });
                exampleDialog.show();

                break;
            case id.ll_platform:
                // Until loadPlatforms has filled the list, a toast is shown instead of an empty
                // dialog.
                if (!platformList.isEmpty()) {
                    showPlatformDialog();
                } else {
                    showToast("数据加载中，请稍后点击");

                }
            // The ll_platform case has no break and reaches this default case, which does nothing.
            default:

                break;
        }
    }

    /**
     * Ignores a tap on the row that is already selected. Otherwise it marks only the tapped row as
     * selected, remembers the previous row, updates the label, icon and shared platformCode, and
     * refreshes just the two changed rows; for example, moving from 0 to 2 notifies rows 0 and 2.
     */
    private void selectPlatform(PlatformAdapter mPlatformAdapter, RecyclerView view, View view1, int position) {
        if (mPlatformAdapter.getItem(position).isSelected()) return;
        int slectPos = -1;
        for (int i = 0; i < mPlatformAdapter.getData().size(); i++) {
            if (mPlatformAdapter.getItem(i).isSelected()) slectPos = i;
            mPlatformAdapter.getItem(i).setSelected(i == position);
        }
        platText.setText(mPlatformAdapter.getItem(position).getPlateName());
        ImageLoader.with(AIContinueActivity.this)
                .placeholder(R.mipmap.icon_platform_wx)
                .load(mPlatformAdapter.getItem(position).getIconUrl())
                .into(platIconView);
        AppConfig2.platformCode = mPlatformAdapter.getItem(position).getPlateCode();
        DebugLog.log(AppConfig2.platformCode);
        if (slectPos >= 0) {
            mPlatformAdapter.notifyItemChanged(slectPos);
        }
        mPlatformAdapter.notifyItemChanged(position);
    }

    /**
     * Builds the bottom dialog once, with a two-column grid over platformList, and reuses it
     * afterwards. Close and confirm both just dismiss it, because a selection takes effect as soon
     * as a row is tapped.
     */
    public void showPlatformDialog(){
        if(platformDialog == null) {
            platformDialog  = new BottomDialog.Builder<>(this);
            platformDialog.setContentView(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView mRecyclerView = (RecyclerView) platformDialog.findViewById(id.recycler_view);
            PlatformAdapter mPlatformAdapter = new PlatformAdapter(this);
            mPlatformAdapter.setData(platformList);
            mPlatformAdapter.setOnItemClickListener((view, view1, position) -> selectPlatform(mPlatformAdapter, view, view1, position));
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // With no item animator, notifyItemChanged redraws the rows without the default change
            // animation.
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(mPlatformAdapter);
            platformDialog.setOnClickListener(id.iv_close, (dialog, itemView) -> {
                if (dialog != null) dialog.dismiss();
            });
            platformDialog.setOnClickListener(id.tv_confirm, (dialog, itemView) -> {
                if (dialog != null) dialog.dismiss();
            });
        }
        platformDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued handler messages so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only the "userinfo" refresh type hides the remaining-count label.
        if (refreshEvent.type.equals("userinfo")) {
            // 去掉剩余次数
            hideRestNum();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Hidden again on every resume, so it stays hidden when the user comes back from another
        // screen.
        hideRestNum();
    }

    @Override
    protected int getLayoutId() {
        // The layout supplies every id that bindViews looks up.
        return R.layout.activity_ai_continue;
    }
}
