/*
 * Builds an AI writing form from field descriptions passed in the launching intent, collects the
 * user's answers and starts generation. initView reads the extras, sizes the answer storage, then
 * inflates one row per field: an option grid, a text input, or a collapsible group of inputs.
 * Answers go to one of two shared stores, chosen by whether the first field has a key: answerMap
 * by key, or the answers list by promptIndex. Row listeners, example filling, validation and
 * submitRequest all read or write that same store. A platform list is fetched in the background,
 * and the chosen platform is written to AppConfig2.platformCode.
 */
package com.my.xze.xzui.activity.creater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StatusListener;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.CreaterInfo;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.ui.adapter.OptionAdapter;
import com.my.xze.ui.adapter.recycler.PlatformAdapter;
import com.my.xze.ui.adapter.recycler.TopExampleAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.ExampleDialog;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.ImageUtil;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.ResultShowActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CreaterActivity extends BaseActivity{
    private LinearLayout rootLayout;
    private TextView titleText;
    private LinearLayout contentLayout;
    private GradientView exampleButton;
    private View createButton;
    private RelativeLayout vipCard;
    private TextView restNumText;
    private LinearLayout exampleLayout;
    private TextView descText;
    private RecyclerView exampleRecycler;
    private ImageView platformIcon;
    private TextView platformText;
    private View backButton;
    private View examplesButton;
    private View platformLayout;
    /**
     * Field descriptions from the "creaters" extra. The first entry's key sets the answer mode
     * everywhere: a non-null key means the keyed answerMap, a null key means the positional
     * answers list. The list must therefore be non-empty.
     */
    List<CreaterInfo> creaters;
    /**
     * Examples offered by the example button; when null, that button is hidden.
     */
    List<ExampleBean> examples;
    /**
     * Examples listed inline under the description text; when null, that section is hidden.
     */
    List<ExampleBean> topExamples;
    String title3;
    String topExampleTitle;
    /**
     * Sent with the request, and also the only key ever used in expandedMap.
     */
    String promptId;
    /**
     * Positional answers indexed by each field's promptIndex. initView fills it with one null per
     * field before any row writes to it, because List.set on a shorter list throws.
     */
    List<String> answers = new ArrayList<>();
    /**
     * Keyed answers; in keyed mode initView seeds every key with an empty string.
     */
    HashMap<String,String> answerMap = new HashMap<>();
    /**
     * Expanded state of optional groups. It is keyed by promptId, so every group on this screen
     * shares one flag.
     */
    HashMap<String,Boolean> expandedMap = new HashMap<>();
    /**
     * Keys that must be non-blank before creating in keyed mode: every type-1 field and every
     * starred type-2 field. Fields inside type-3 groups are never added.
     */
    List<String> requiredKeys = new ArrayList<>();
    /**
     * Platforms from the "1018" request, handed to the platform dialog's adapter. It is empty
     * until the response arrives, and while it is empty the platform button only shows a wait
     * toast.
     */
    List<AiPlatformBean> platforms = new ArrayList<>();

    /**
     * Built on the first showPlatformDialog call and reused afterwards.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> platformDialog;
    private LinearLayout platformSelectLayout;
    private TopExampleAdapter topExampleAdapter;
    /**
     * Last non-empty result from a 1000 message, passed on to ResultShowActivity.
     */
    String resultText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_creater2;
    }

    /**
     * Binds views and routes every click through onViewClicked. examplesButton and exampleButton
     * come from the same view id, and so do platformLayout and platformSelectLayout.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.m_root_ll);
        titleText = (TextView) findViewById(R.id.m_title_tv);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        exampleButton = (GradientView) findViewById(R.id.m_example_tv);
        vipCard = (RelativeLayout) findViewById(R.id.rl_vip_card);
        restNumText = (TextView) findViewById(R.id.tv_rest_num);
        exampleLayout = (LinearLayout) findViewById(R.id.ll_example);
        descText = (TextView) findViewById(R.id.tv_des);
        exampleRecycler = (RecyclerView) findViewById(R.id.ry_example);
        platformIcon = (ImageView) findViewById(R.id.iv_plat);
        platformText = (TextView) findViewById(R.id.tv_plat);
        platformSelectLayout = (LinearLayout) findViewById(R.id.ll_platform);
        backButton = findViewById(R.id.m_back_iv);
        examplesButton = findViewById(R.id.m_example_tv);
        createButton = findViewById(R.id.m_create_tv);
        platformLayout = findViewById(R.id.ll_platform);

        // Each handler runs the shared switch first, then reports the click to the tracking
        // helper.
        backButton.setOnClickListener(v -> onBackClick(v));
        examplesButton.setOnClickListener(v -> onExamplesClick(v));
        createButton.setOnClickListener(v -> onCreateClick(v));
        vipCard.setOnClickListener(v -> onVipClick(v));
        platformLayout.setOnClickListener(v -> onPlatformClick(v));
    }

    private void onBackClick(View v) { // 返回
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExamplesClick(View v) { // 示例
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCreateClick(View v) { // 生成
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onVipClick(View v) { // 会员卡点击
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlatformClick(View v) { // 平台选择（点击）
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Lists the top examples vertically; tapping one fills the form with that example's nested
     * examples. Taps can only arrive after initView finishes, and by then the rows that
     * fillExample looks up by tag exist.
     */
    private void initTopExamples() {
        topExampleAdapter = new TopExampleAdapter(this);
        topExampleAdapter.setData(topExamples);
        topExampleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onTopExampleSelected(recyclerView, itemView, position));
        exampleRecycler.setAdapter(topExampleAdapter);
        exampleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void onTopExampleSelected(RecyclerView recyclerView, View itemView, int position) {
        fillExample(topExamples.get(position).examples);
    }

    /**
     * Opens the bottom sheet of platforms in a two-column grid. The selection is applied on tap in
     * selectPlatform, so the dialog only has to display and dismiss.
     */
    public void showPlatformDialog() {
        if (platformDialog == null) {
            (platformDialog = new BottomDialog.Builder<>(this))
                    .setContentView(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            RecyclerView recyclerView = (RecyclerView) platformDialog.findViewById(R.id.recycler_view);
            PlatformAdapter adapter = new PlatformAdapter(this);
            adapter.setData(platforms);
            adapter.setOnItemClickListener((recyclerView1, itemView, position) -> selectPlatform(adapter, recyclerView1, itemView, position));
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // Without an item animator, the notifyItemChanged calls in selectPlatform rebind rows
            // without the default change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            // Close and confirm behave the same, because the choice was already applied when the
            // item was tapped.
            platformDialog.setOnClickListener(R.id.iv_close, (dialog, itemView) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            platformDialog.setOnClickListener(R.id.tv_confirm, (dialog, itemView) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
        // Later calls reuse the dialog built the first time, with its adapter and current
        // selection.
        platformDialog.show();
    }

    /**
     * Moves the single selection to the tapped platform; tapping the current one returns early.
     * The loop clears every other item and remembers the index that was selected before, so only
     * that row and the tapped row are rebound. Example: with items 0 to 3 and item 1 selected,
     * tapping 3 sets lastSelect to 1 and notifies rows 1 and 3.
     */
    private void selectPlatform(PlatformAdapter adapter, RecyclerView recyclerView, View itemView, int position) {
        if (adapter.getItem(position).isSelected()) {
            return;
        }
        int lastSelect = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getItem(i).isSelected()) {
                lastSelect = i;
            }
            if (i == position) {
                adapter.getItem(i).setSelected(true);
            } else {
                adapter.getItem(i).setSelected(false);
            }
        }
        // Shows the new platform in the header and stores its code in the static
        // AppConfig2.platformCode instead of in this activity.
        platformText.setText(adapter.getItem(position).getPlateName());
        ImageLoader.with(this).placeholder(R.mipmap.icon_platform_wx).load(adapter.getItem(position).getIconUrl()).into(platformIcon);
        AppConfig2.platformCode = adapter.getItem(position).getPlateCode();
        DebugLog.log(AppConfig2.platformCode);
        // lastSelect stays -1 when nothing was selected before, so then only the tapped row is
        // rebound.
        if (lastSelect >= 0) {
            adapter.notifyItemChanged(lastSelect);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Requests the platform list and returns the platforms field itself. The callback fills that
     * list later, so right after the call the returned list still holds whatever it held before.
     */
    private List<AiPlatformBean> loadPlatforms() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", "modelPlate");
        HttpClient.requestChatWithRetry(this, "1018", GsonUtils.beanToJson(params), 0, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.log(response);
                // A null or empty response leaves the previous list and selection untouched.
                if (response == null || response.isEmpty()) {
                    return;
                }
                NetBean2<AiPlatformBean> netBean = GsonUtils.buildGson().fromJson(
                        response, new TypeToken<NetBean2<AiPlatformBean>>() {}.getType()
                );
                if (netBean != null) {
                    List<AiPlatformBean> platformList = netBean.getData();
                    // Clearing before refilling makes each response replace earlier contents
                    // instead of appending to them.
                    platforms.clear();
                    String modelFilter = RemoteConfig.getInstance().getModeListFilter();
                    // The list is narrowed only when the remote filter is non-empty and the
                    // channel is exactly "xiaomi". In that case it keeps platforms whose hotNum
                    // appears in the parsed filter list and drops those with a null hotNum.
                    // Otherwise the whole list is kept.
                    if (!StringUtil.isEmpty(modelFilter) && AppConfig2.channel.equals("xiaomi")) {
                        List<String> validModels = Utils.processModeListFilter(modelFilter);
                        List<AiPlatformBean> filteredList = new ArrayList<>();
                        if (platformList != null) {
                            for (AiPlatformBean platform : platformList) {
                                if (platform != null && platform.getHotNum() != null && validModels.contains(platform.getHotNum())) {
                                    filteredList.add(platform);
                                }
                            }
                        }
                        platforms.addAll(filteredList);
                    } else if (platformList != null) {
                        platforms.addAll(platformList);
                    }
                    // If no platform is left, nothing is selected, the header keeps its prior text
                    // and the platform button keeps showing the wait toast.
                    if (platforms.isEmpty()) {
                        return;
                    }
                    // The first platform becomes the default selection, in the same
                    // single-selection state that selectPlatform maintains.
                    platforms.get(0).setSelected(true);
                    platformText.setText(platforms.get(0).getPlateName());
                    ImageLoader.with(CreaterActivity.this)
                            .placeholder(R.mipmap.icon_platform_wx)
                            .load(platforms.get(0).getIconUrl())
                            .into(platformIcon);
                    AppConfig2.platformCode = platforms.get(0).getPlateCode();
                }
            }
        });
        return platforms;
    }

    /**
     * Shared click switch for the back, example, create, VIP card and platform views.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_platform:
                // While the platform list is still empty the dialog is not opened, and a wait
                // message is shown instead.
                if (!platforms.isEmpty()) {
                    showPlatformDialog();
                    break;
                }
                showToast("数据加载中，请稍后点击");
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.rl_vip_card:
                Intent intent = new Intent(this, VipCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.m_example_tv:
                // A new dialog is made on each click. examples is non-null here because initView
                // hides this button when it is null, and choosing an entry fills the form from
                // that entry's nested examples.
                ExampleDialog exampleDialog = new ExampleDialog(this);
                exampleDialog.setExamples(examples);
                exampleDialog.setOnItemsClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        fillExample(examples.get(position).examples);
                    }
                });
                exampleDialog.show();
                break;
            // Validation follows the answer store. Keyed mode checks only requiredKeys in
            // answerMap; positional mode requires every answers entry to be non-blank. The first
            // blank one shows a toast and stops.
            case R.id.m_create_tv:
                if (creaters.get(0).key != null) {
                    for (int i=0;i<requiredKeys.size();i++) {
                        if (StringUtil.isEmptyTrim(answerMap.get(requiredKeys.get(i)))) {
                            ToastUtils.showText(this,"请输入你想输入的内容！");
                            return;
                        }
                    }
                } else {
                    for (int i=0;i<answers.size();i++) {
                        if (StringUtil.isEmptyTrim(answers.get(i))) {
                            ToastUtils.showText(this,"请输入你想输入的内容！");
                            return;
                        }
                    }
                }

                // Login is checked after validation, so an incomplete form never prompts for
                // login.
                boolean isLogged = UserSession.getInstance().isLoggedIn();
                if (!isLogged) {
                    Utils.showTip(this,
                            "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int position) {
                                    // Position 1 is the "登录" button; position 0 only closes the
                                    // tip.
                                    if (position == 1) {
                                        Utils.goLogin(CreaterActivity.this);
                                    }
                                }
                            });
                    return;
                }

                // Utils.writeRequestHelp receives the limit and usage count from CommonSetting and
                // answers through either onStatus or onSuccess. Only onSuccess goes on to
                // submitRequest.
                Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(), new StatusListener() {
                    @Override
                    public void onStatus(int code) {
                        if (code == 3) {
                            // 今日试用完了
                            ToastUtils.showRes(CreaterActivity.this, R.string.today_trial_procedure);
                        } else if (code == 5) {
                            //试用
                            ToastUtils.showRes(CreaterActivity.this, R.string.trial_procedure);
                            // Code 5 also reveals the VIP card, which hideVipCard hides again 5000
                            // ms later.
                            vipCard.setVisibility(View.VISIBLE);
                            postDelayed(() -> hideVipCard(),5000);
                        }
                    }
                    @Override
                    public void onSuccess(int code) {
                        submitRequest();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs from a delayed post, so it checks vipCard before touching it.
     */
    private void hideVipCard() {
        if (vipCard!=null) {
            vipCard.setVisibility(View.GONE);
        }
    }

    private void hideRestNum() {
        restNumText.setVisibility(View.GONE);
    }

    /**
     * Inflates a text input row for a type-2 field and appends it to contentLayout. Typed text
     * goes straight into answerMap under info.key, or into answers at info.promptIndex, so answers
     * must already be sized. The row is tagged with its promptIndex as a string, and fillExample
     * uses that tag to find it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addInputItem(int index, CreaterInfo info) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_input, null);
        View space = inflate.findViewById(R.id.space);
        TextView tvName = (TextView) inflate.findViewById(R.id.m_name_tv);
        ImageView ivStar = (ImageView) inflate.findViewById(R.id.m_star_iv);
        ChineseNumberEditText etInput = (ChineseNumberEditText) inflate.findViewById(R.id.m_input_et);
        TextView tvSize = (TextView) inflate.findViewById(R.id.m_size_tv);
        LinearLayout llDelete = (LinearLayout) inflate.findViewById(R.id.m_delete_ll);

        // Only the first row gets the top spacer.
        if (index == 0) {
            space.setVisibility(View.VISIBLE);
        } else {
            space.setVisibility(View.GONE);
        }

        tvName.setText(info.title);
        if (info.isShowStar) {
            ivStar.setVisibility(View.VISIBLE);
        } else {
            ivStar.setVisibility(View.GONE);
        }
        etInput.setHint(info.hintStr);
        etInput.setHintTextColor(Color.parseColor("#999999"));
        // With isLimitNumber the counter starts at "0/limit". The length filter is added only for
        // a positive limit, so a limit of 0 shows a counter without capping input.
        if (info.isLimitNumber) {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText("0/" + info.limit);
            if (info.limit > 0) {
                etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(info.limit) });
            }
        } else {
            tvSize.setVisibility(View.GONE);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For numeric fields, a value above the limit is replaced by the limit. Example:
                // with limit 50, typing 75 becomes "50"; setText fires this method again with 50,
                // which is not above the limit, so the loop stops. Empty or non-numeric text makes
                // parseInt throw, and the exception is caught and printed.
                if (info.isNumber && info.limit > 0) {
                    try {
                        int newValue = Integer.parseInt(s.toString());
                        if (newValue > info.limit) {
                            etInput.setText("" + info.limit);
                            etInput.setSelection(etInput.getText().length()); // 将光标移到文本最后
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (info.isLimitNumber) {
                    tvSize.setText(s.length() + "/" + info.limit);
                }
                // A non-null key writes answerMap; otherwise the text goes to answers at this
                // field's promptIndex.
                if (info.key != null) {
                    answerMap.put(info.key, etInput.getText().toString());
                } else {
                    answers.set(info.promptIndex, etInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // ChineseNumberEditText also reports length changes through its own listener, and this
        // listener repeats the same counter and answer updates.
        etInput.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                if (info.isLimitNumber) {
                    tvSize.setText(length + "/" + info.limit);
                }
                if (info.key != null) {
                    answerMap.put(info.key, etInput.getText().toString());
                } else {
                    answers.set(info.promptIndex, etInput.getText().toString());
                }
            }
        });

        // Numeric fields use the number keyboard and hide the clear button, though a field taller
        // than 140 dp shows it again below.
        if (info.isNumber) {
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            llDelete.setVisibility(View.GONE);
        }

        // An inputHeight of 0 or 100 keeps the layout's default height; any other value becomes a
        // minimum height in dp. Above 140 the clear button is shown, and tapping it opens a
        // confirm dialog.
        if (info.inputHeight != 0 && info.inputHeight != 100) {
            etInput.setMinHeight(ImageUtil.dp2px(this, info.inputHeight));
            if (info.inputHeight > 140) {
                llDelete.setVisibility(View.VISIBLE);
                llDelete.setOnClickListener(v -> showClearDialog(info, etInput, v));
            }
        }

        // When the field's text can scroll, the parent is asked not to intercept the gesture, so
        // the field scrolls its own text; the request is released on ACTION_UP. Returning false
        // keeps the normal EditText touch handling.
        etInput.setOnTouchListener((v, event) -> {
            if (Utils.canVerticalScroll(etInput)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        // fillExample reads this tag back through findViewWithTag.
        inflate.setTag(info.promptIndex + "");

        contentLayout.addView(inflate);
    }

    /**
     * Asks before clearing; position 1 is the "清空" button. Clearing goes through setText, so the
     * row's text watcher also blanks the stored answer.
     */
    private void showClearDialog(CreaterInfo info, ChineseNumberEditText etInput, View view) {
        Utils.showTip(this,"是否要清空\"" + info.title + "\"文本？", "取消", "清空",  new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                if (position == 1) {
                    etInput.setText("");
                }
            }
        });
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same confirm-and-clear flow, used by the rows built in createInputView.
     */
    private void showClearDialogAlt(CreaterInfo info, ChineseNumberEditText etInput, View view) {
        Utils.showTip(this,"是否要清空\"" + info.title + "\"文本？", "取消", "清空",  new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                if (position == 1) {
                    etInput.setText("");
                }
            }
        });
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Inflates an option grid for a type-1 field and stores the first option as its answer right
     * away. A type-1 field is therefore blank only if its first option is blank.
     */
    private void addTableItem(int index, CreaterInfo info) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_table, null);
        View space = inflate.findViewById(R.id.space);
        TextView tvName = (TextView) inflate.findViewById(R.id.m_name_tv);
        ImageView ivStar = (ImageView) inflate.findViewById(R.id.m_star_iv);
        GridViewForScrollView gvTable = (GridViewForScrollView) inflate.findViewById(R.id.m_table_gv);
        ConstraintLayout customLayout = (ConstraintLayout) inflate.findViewById(R.id.custom_cl);
        ChineseNumberEditText etInput = (ChineseNumberEditText) inflate.findViewById(R.id.m_input_et);
        TextView tvSize = (TextView) inflate.findViewById(R.id.m_size_tv);

        if (index == 0) {
            space.setVisibility(View.VISIBLE);
        } else {
            space.setVisibility(View.GONE);
        }
        tvName.setText(info.title);
        if (info.isShowStar) {
            ivStar.setVisibility(View.VISIBLE);
        } else {
            ivStar.setVisibility(View.GONE);
        }
        // infos must hold at least one option, because infos[0] is read unconditionally.
        if (info.key != null) {
            answerMap.put(info.key, info.infos[0]);
        } else {
            answers.set(info.promptIndex, info.infos[0]);
        }
        OptionAdapter optionAdapter = new OptionAdapter(this);
        optionAdapter.setOptions(info.infos);
        gvTable.setAdapter(optionAdapter);
        gvTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid is rebound only when the selection actually changes.
                if (optionAdapter.selectedIndex != position) {
                    optionAdapter.selectedIndex = position;
                    optionAdapter.notifyDataSetChanged();
                }
                String option = info.infos[position];
                // The "自定义" option reveals a free-text box whose edit listener stores the typed
                // text, with a counter fixed at 20. Until something is typed, the stored answer
                // keeps the previously chosen option.
                if ("自定义".equals(option)) {
                    customLayout.setVisibility(View.VISIBLE);
                    etInput.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
                        @Override
                        public void onLength(int length) {
                            tvSize.setText(length + "/20");
                            if (info.key != null) {
                                answerMap.put(info.key, etInput.getText().toString());
                            } else {
                                answers.set(info.promptIndex, etInput.getText().toString());
                            }
                        }
                    });
                } else {
                    // Any other option hides the custom box and stores the option text itself.
                    customLayout.setVisibility(View.GONE);
                    if (info.key != null) {
                        answerMap.put(info.key, option);
                    } else {
                        answers.set(info.promptIndex, option);
                    }
                }
                GravityEngineAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Lets fillExample find this grid by promptIndex.
        inflate.setTag(info.promptIndex + "");

        contentLayout.addView(inflate);
    }

    /**
     * Builds a collapsible group for a type-3 field, with rows only for its type-2 children;
     * children of other types get no row. The group view has no tag, but its child rows do, and
     * findViewWithTag on contentLayout searches nested views, so examples still reach them.
     */
    private void addOptionalGroup(int index, CreaterInfo info) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_optional_info, null);
        LinearLayout llTitle = (LinearLayout) inflate.findViewById(R.id.m_title_ll);
        ImageView ivOptionalArrow = (ImageView) inflate.findViewById(R.id.m_optional_arrow_iv);
        LinearLayout llOptional = (LinearLayout) inflate.findViewById(R.id.m_optional_ll);
        LinearLayout llOptionalLayout = (LinearLayout) inflate.findViewById(R.id.m_optional_layout);

        for (int i=0;i<info.createrInfos.size();i++) {
            if (info.createrInfos.get(i).type == 2) {
                View view = createInputView(i, info.createrInfos.get(i));
                llOptionalLayout.addView(view);
            }
        }

        llTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unboxing expandedMap.get(promptId) relies on initView putting false for promptId
                // before any group is built; a missing entry would throw here. The flag flips, and
                // the arrow and the body follow it.
                if (!expandedMap.get(promptId)) {
                    expandedMap.put(promptId,true);
                    ivOptionalArrow.setImageResource(R.mipmap.icon_triangle_bottom);
                    llOptional.setVisibility(View.VISIBLE);
                } else {
                    expandedMap.put(promptId,false);
                    ivOptionalArrow.setImageResource(R.mipmap.icon_triangle_right);
                    llOptional.setVisibility(View.GONE);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });

        contentLayout.addView(inflate);
    }

    /**
     * Builds the same input row as addInputItem from layout_input_2, without the top spacer. It
     * returns the view for the caller to place, instead of adding it to contentLayout.
     */
    private View createInputView(int index, CreaterInfo info) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_input_2, null);
        TextView tvName = (TextView) inflate.findViewById(R.id.m_name_tv);
        ImageView ivStar = (ImageView) inflate.findViewById(R.id.m_star_iv);
        ChineseNumberEditText etInput = (ChineseNumberEditText) inflate.findViewById(R.id.m_input_et);
        TextView tvSize = (TextView) inflate.findViewById(R.id.m_size_tv);
        LinearLayout llDelete = (LinearLayout) inflate.findViewById(R.id.m_delete_ll);

        tvName.setText(info.title);
        if (info.isShowStar) {
            ivStar.setVisibility(View.VISIBLE);
        } else {
            ivStar.setVisibility(View.GONE);
        }
        etInput.setHint(info.hintStr);
        etInput.setHintTextColor(Color.parseColor("#999999"));
        if (info.isLimitNumber) {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText("0/" + info.limit);
            if (info.limit > 0) {
                etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(info.limit) });
            }
        } else {
            tvSize.setVisibility(View.GONE);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (info.isNumber && info.limit > 0) {
                    try {
                        int newValue = Integer.parseInt(s.toString());
                        if (newValue > info.limit) {
                            etInput.setText("" + info.limit);
                            etInput.setSelection(etInput.getText().length()); // 将光标移到文本最后
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (info.isLimitNumber) {
                    tvSize.setText(s.length() + "/" + info.limit);
                }

                if (info.key != null) {
                    answerMap.put(info.key, etInput.getText().toString());
                } else {
                    answers.set(info.promptIndex, etInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etInput.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                if (info.isLimitNumber) {
                    tvSize.setText(length + "/" + info.limit);
                }

                if (info.key != null) {
                    answerMap.put(info.key, etInput.getText().toString());
                } else {
                    answers.set(info.promptIndex, etInput.getText().toString());
                }
            }
        });

        if (info.isNumber) {
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            llDelete.setVisibility(View.GONE);
        }

        // The empty branch keeps the default height when inputHeight is 0 or 100.
        if (info.inputHeight == 0 || info.inputHeight == 100) {
        } else {
            etInput.setMinHeight(ImageUtil.dp2px(this,info.inputHeight));
            if (info.inputHeight > 140) {
                llDelete.setVisibility(View.VISIBLE);
                llDelete.setOnClickListener(v -> showClearDialogAlt(info, etInput, v));
            }
        }

        etInput.setOnTouchListener((v, event) -> {
            if (Utils.canVerticalScroll(etInput)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        inflate.setTag(info.promptIndex + "");
        return inflate;
    }

    /**
     * Copies an example into the form, finding each row by its promptIndex tag, so every
     * promptIndex in the example must match a built row. For option fields, setting selectedIndex
     * fires no item click, so the answer is written here: into answers and, for a keyed type-1
     * field with the same promptIndex, into answerMap. For inputs, setText triggers the row's
     * watcher, which updates the active store.
     */
    private void fillExample(List<ExampleBean> exampleInfoList) {
        for (ExampleBean exampleInfo: exampleInfoList) {
            View view = contentLayout.findViewWithTag(exampleInfo.promptIndex + "");
            if (exampleInfo.type==1) {
                GridViewForScrollView gridView = view.findViewById(R.id.m_table_gv);
                OptionAdapter optionAdapter = (OptionAdapter) gridView.getAdapter();
                optionAdapter.selectedIndex = exampleInfo.infoIndex;
                optionAdapter.notifyDataSetChanged();
                answers.set(exampleInfo.promptIndex,exampleInfo.content);
                for (CreaterInfo info : creaters) {
                    if (info.type == 1 && info.key != null && info.promptIndex == exampleInfo.promptIndex) {
                        answerMap.put(info.key, exampleInfo.content);
                    }
                }
            } else {
                EditText editText = view.findViewById(R.id.m_input_et);
                editText.setText(exampleInfo.content);
                answers.set(exampleInfo.promptIndex,exampleInfo.content);
            }
        }
    }

    @Override
    protected void initView() {
        initViews();

        // Registered here and unregistered in onDestroy, so onRefresh receives events only while
        // the activity is alive.
        RxBus.get().register(this);

        // The request runs asynchronously, so the form below is built before the platform list
        // arrives.
        loadPlatforms();
        platformSelectLayout.setVisibility(View.VISIBLE);

        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .keyboardMode(16)
                .init();

        title3 = getIntent().getStringExtra("title");
        promptId = getIntent().getStringExtra("promptId");
        // Unchecked casts of serialized extras. creaters must be present and non-empty because
        // get(0) is read below.
        creaters = (List<CreaterInfo>) getIntent().getSerializableExtra("creaters");
        examples = (List<ExampleBean>) getIntent().getSerializableExtra("examples");
        topExampleTitle = getIntent().getStringExtra("topExampleTitle");
        topExamples = (List<ExampleBean>) getIntent().getSerializableExtra("topExamples");

        if (examples == null) {
            exampleButton.setVisibility(View.GONE);
        } else {
            exampleButton.setVisibility(View.VISIBLE);
        }
        if (topExamples == null) {
            exampleLayout.setVisibility(View.GONE);
        } else {
            exampleLayout.setVisibility(View.VISIBLE);
            descText.setText(topExampleTitle);
            initTopExamples();
        }
        // In keyed mode every key starts as an empty string: type-1 and type-2 fields by their own
        // key, any other type through each child's key in createrInfos.
        if (creaters.get(0).key != null) {
            for (CreaterInfo bean : creaters) {
                if (bean.type == 1 || bean.type==2) {
                    answerMap.put(bean.key, "");
                } else {
                    for (CreaterInfo info : bean.createrInfos) {
                        answerMap.put(info.key, "");
                    }
                }
            }
        }

        titleText.setText(title3);
        // This must come before the rows are built, because group toggles unbox this entry.
        expandedMap.put(promptId, false);
        // Fills answers with one null per field so List.set works at any promptIndex below
        // creaters.size(). Example: three fields give [null, null, null], and answers.set(2, "x")
        // succeeds where an unsized list would throw.
        answers.addAll(Arrays.asList(new String[creaters.size()]));
        // The loop index is passed so that only the first row shows the spacer. Fields of a type
        // other than 1, 2 or 3 get no row.
        for (int i = 0; i < creaters.size(); i++) {
            if (creaters.get(i).type == 1) {
                addTableItem(i, creaters.get(i));
            } else if (creaters.get(i).type == 2) {
                addInputItem(i, creaters.get(i));
            } else if (creaters.get(i).type == 3) {
                addOptionalGroup(i, creaters.get(i));
            }
        }
        // Required keys are collected once, and only the create click reads them.
        if (creaters.get(0).key != null) {
            for (CreaterInfo bean : creaters) {
                if (bean.type==1 || (bean.type==2 && bean.isShowStar)) {
                    requiredKeys.add(bean.key);
                }
            }
        }
    }

    /**
     * Packs the answers into ParamsInfos plus a flat list of strings and opens FlowResultActivity.
     * In keyed mode conditionsMap carries answerMap and conditions stays an empty list; in
     * positional mode conditions is the answers list itself.
     */
    private void submitRequest() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = promptId;
        paramsInfos.conditions = new ArrayList<>();
        if (creaters.get(0).key != null) {
            paramsInfos.conditionsMap = answerMap;
        } else {
            paramsInfos.conditions = answers;
        }
        List<String> request = new ArrayList<>();
        // The flat list follows field order and expands each type-3 group into its children;
        // missing or empty answers become "". Example: title "Cat", then a group with style "" and
        // tone "warm", gives [Cat, , warm].
        if (creaters.get(0).key != null) {
            String key = "";
            for (int i = 0; i < creaters.size(); i++) {
                if (creaters.get(i).type == 1 || creaters.get(i).type==2) {
                    key = creaters.get(i).key;
                    if (StringUtil.isEmpty(answerMap.get(key))) {
                        request.add("");
                    } else {
                        request.add(answerMap.get(key));
                    }
                } else if (creaters.get(i).type == 3) {
                    List<CreaterInfo> createrInfos = creaters.get(i).createrInfos;
                    for (CreaterInfo info : createrInfos) {
                        key = info.key;
                        if (StringUtil.isEmpty(answerMap.get(key))) {
                            request.add("");
                        } else {
                            request.add(answerMap.get(key));
                        }
                    }
                }
            }
        } else {
            // Positional mode sends answers as it stands, so an entry never written prints as
            // "null" in the string below.
            request = answers;
        }

        // request.toString() uses ArrayList formatting, such as "[Cat, , warm]".
        FlowResultActivity.launch(this, "14038", paramsInfos, request.toString());
    }

    /**
     * Drops pending handler messages so handleMessage cannot run after destruction, and leaves the
     * RxBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Main-thread subscriber for the "refresh" tag; only the "userinfo" type has an effect.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        switch (event.type) {
            case "userinfo":
                hideRestNum();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideRestNum();
    }

    /**
     * Handles three message codes on the UI thread: 1000 carries a result, 2500 a notice to show,
     * and 3000 text reported as a violation. Messages that arrive while the activity is finishing
     * are ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (CreaterActivity.this.isFinishing()) {
                return false;
            }
            // An empty result shows a violation tip. Otherwise the text is kept in resultText and
            // opened in ResultShowActivity.
            if (msg.what == 1000) {
                String str = (String) msg.obj;
                hideLoading();
                if (StringUtil.isEmpty(str)) {
                    Utils.showTip(CreaterActivity.this,"创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    resultText = str;
                    Intent intent2 = new Intent();
                    intent2.setClass(CreaterActivity.this, ResultShowActivity.class);
                    intent2.putExtra("result", resultText);
                    startActivity(intent2);
                }
            } else if (msg.what == 2500) {
                String content = (String) msg.obj;
                Utils.showTip(CreaterActivity.this,content, "取消", "知道了", null);
                hideLoading();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // Text longer than 15 characters is shortened to its first 6 and last 6
                // characters. Example: a 20-character text shows characters 1 to 6, "...", then
                // characters 15 to 20. Text of 15 characters or fewer is shown in full.
                if (content.length() > 15) {
                    Utils.showTip(CreaterActivity.this,"'" + content.substring(0, 6) + "..." + content.substring(content.length() - 6, content.length())
                            + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(CreaterActivity.this,"'" + content
                            + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            }
            return false;
        }
    });
}
