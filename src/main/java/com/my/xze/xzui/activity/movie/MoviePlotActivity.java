/*
 * Lets a user type or pick sample text about a film or series, choose an AI platform, and start a
 * generation. initView binds views, routes each click through the single onViewClicked switch,
 * registers with RxBus (undone in onDestroy) and requests the platform list. The network callback
 * fills platformList, which the bottom dialog later shows and edits in place. The chosen
 * platform's code lives in the shared static AppConfig2.platformCode, not in this activity. Create
 * checks for non-blank text, a login and a quota check, in that order, before openFlowResult hands
 * the text to FlowResultActivity.
 */
package com.my.xze.xzui.activity.movie;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.AppConfig;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StatusListener;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.PlatformAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.network.db.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import debug.log.util.DebugLog;

/**
 * 影视剧情生成页面（选择AI平台、输入内容）
 */
public class MoviePlotActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView sizeText;
    private ChineseNumberEditText inputEdit;
    private LinearLayout platformLayout;
    private ImageView platformIcon;
    private TextView platformNameText;
    private RelativeLayout vipCardLayout;
    private TextView restNumText;
    private View backView;
    private View deleteView;
    private View platformView;
    private View example1View;
    private View example2View;
    private View example3View;
    private View createView;
    /**
     * Filled only by the loadPlatforms callback, so it stays empty until the response arrives; the
     * platform click checks this before opening the dialog.
     */
    List<AiPlatformBean> platformList = new ArrayList<>();
    /**
     * Reused across generations; only the "parameter1" key is written, and each create overwrites
     * it.
     */
    HashMap<String, String> paramsMap = new HashMap<>();
    /**
     * Built on the first platform click and kept, so later clicks reopen the same dialog and
     * adapter.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> bottomDialog;
    /**
     * Captured when create is tapped and read later by openFlowResult, after the asynchronous
     * quota check succeeds.
     */
    String inputText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_plot;
    }

    /**
     * Looks views up from the window's decor view. Every listener goes through a wrapper that runs
     * the shared onViewClicked dispatch first and then reports the click to the tracking helper.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);
        sizeText = rootView.findViewById(R.id.m_size_tv);
        inputEdit = rootView.findViewById(R.id.m_input_et);
        platformLayout = rootView.findViewById(R.id.ll_platform);
        platformIcon = rootView.findViewById(R.id.iv_plat);
        platformNameText = rootView.findViewById(R.id.tv_plat);
        vipCardLayout = rootView.findViewById(R.id.rl_vip_card);
        restNumText = rootView.findViewById(R.id.tv_rest_num);
        backView = rootView.findViewById(R.id.m_back_iv);
        deleteView = rootView.findViewById(R.id.m_delete_ll);
        platformView = rootView.findViewById(R.id.ll_platform);
        example1View = rootView.findViewById(R.id.m_example_1);
        example2View = rootView.findViewById(R.id.m_example_2);
        example3View = rootView.findViewById(R.id.m_example_3);
        createView = rootView.findViewById(R.id.m_create_tv);
        backView.setOnClickListener(this::onBackClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        platformView.setOnClickListener(this::onPlatformClick);
        example1View.setOnClickListener(this::onExample1Click);
        example2View.setOnClickListener(this::onExample2Click);
        example3View.setOnClickListener(this::onExample3Click);
        createView.setOnClickListener(this::onCreateClick);
        vipCardLayout.setOnClickListener(this::onVipCardClick);
    }

    /**
     * These wrappers are identical; the view id checked in onViewClicked decides what each click
     * does.
     */
    private void onBackClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDeleteClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlatformClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExample1Click(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExample2Click(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExample3Click(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCreateClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onVipCardClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Pairs with the register call in initView; without it RxBus would keep a reference to this
     * activity and deliver events to it after it is finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initView() {
        // Must run first, because every later step uses the fields it assigns.
        bindViews(getWindow().getDecorView());
        RxBus.get().register(this);
        loadPlatforms();
        platformLayout.setVisibility(View.VISIBLE);
        applyImmersionBarOnView(rootLayout);
        titleText.setText("影视剧情");
        inputEdit.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                // Shows the current length against a fixed label, e.g. 12 characters gives
                // "12/1500"; the 1500 appears only as text here.
                sizeText.setText(length + "/1500");
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the input box can scroll vertically, the parent is told not to intercept,
                // so a drag scrolls the text instead of the page. The hold is released on
                // ACTION_UP.
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event to the edit box, so typing and cursor handling
                // still work.
                return false;
            }
        });
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only events whose type is "userinfo" act; any other type is ignored.
        if (event.type.equals("userinfo")) {
            hideRestNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideRestNum();
    }

    private void hideRestNum() {
        // Hidden on every resume and every user-info refresh; no code here makes it visible.
        restNumText.setVisibility(View.GONE);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_delete_ll:
                // Button index 1 is the second label, "清空", so only that choice clears the text;
                // "取消" does nothing.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;
            case R.id.m_example_1:
                // Each example replaces the whole input rather than appending to it.
                inputEdit.setText("电视剧《小巷人家》第1集");
                break;
            case R.id.m_example_2:
                inputEdit.setText("电影《人工智能》");
                break;
            case R.id.m_example_3:
                inputEdit.setText("电影《头脑特工队》");
                break;
            case R.id.rl_vip_card:
                Intent intent = new Intent(this, VipCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_platform:
                // The list is empty until the loadPlatforms response has been handled, so an early
                // tap shows a wait message instead of an empty dialog.
                if (!platformList.isEmpty())
                    showPlatformDialog();
                else
                    showMessage("数据加载中，请稍后点击");
                break;
            case R.id.m_create_tv:
                // The assignment inside the condition stores the untrimmed text, while the check
                // is done on the trimmed value, so input made only of spaces counts as empty.
                if (StringUtil.isEmptyTrim(inputText = inputEdit.getText().toString())) {
                    ToastUtils.show(this, "请输入您的文本内容!");
                } else {
                    if (!UserSession.getInstance().isLogin()) {
                        Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                // Index 1 is the "登录" button; cancelling leaves the user on this
                                // page.
                                if (position == 1) {
                                    Utils.goLogin(MoviePlotActivity.this);
                                }
                            }
                        });
                    } else {
                        // The limit and count from CommonSetting go to the quota helper, which
                        // reports back through the listener. Status 3 shows one string resource.
                        // Status 5 shows another and reveals the VIP card. Any other status
                        // changes nothing here.
                        Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(), new StatusListener() {
                            @Override
                            public void onStatus(int status) {
                                if (status == 3) {
                                    showToastRes(R.string.today_trial_procedure);
                                } else if (status == 5) {
                                    showToastRes(R.string.trial_procedure);
                                    vipCardLayout.setVisibility(View.VISIBLE);
                                    // The card is hidden again after 5 * 1000 = 5000 ms.
                                    postDelayed(() -> hideVipCard(), 5 * 1000);
                                }
                            }

                            @Override
                            public void onSuccess(int bIsFree) {
                                // The bIsFree flag is not used; every success opens the result
                                // page the same way.
                                openFlowResult();
                            }
                        });
                    }
                }
                break;
        }
    }

    private void hideVipCard() {
        // The null check guards the delayed call.
        if (vipCardLayout != null)
            vipCardLayout.setVisibility(View.GONE);
    }

    /**
     * Sends {"content":"modelPlate"} as JSON under request code "1018". The method returns
     * platformList straight away, before the callback fills it, so a caller gets the list as it is
     * at that moment; initView ignores the return value.
     */
    private List<AiPlatformBean> loadPlatforms() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", "modelPlate");
        HttpClient.request(this, "1018", GsonUtils.beanToJson(map), 0, new ApiCallback() {

            @Override
            public void onSuccess(String data) {
                DebugLog.log(data);
                if (data != null && !data.isEmpty()) {

                    // The TypeToken keeps the generic element type, so Gson builds AiPlatformBean
                    // objects inside NetBean2 rather than plain maps.
                    NetBean2<AiPlatformBean> netBean2 = GsonUtils.buildGson().fromJson(data, new TypeToken<NetBean2<AiPlatformBean>>() {
                    }.getType());
                    if (netBean2 != null) {
                        List<AiPlatformBean> platforms = netBean2.getData();
                        // Clearing before refilling keeps a repeated response from adding the same
                        // entries twice.
                        platformList.clear();
                        String modeListFilter = RemoteConfig.getInstance().getModeListFilter();
                        // Filtering applies only when the remote filter is non-empty and the
                        // channel is "xiaomi". A platform is kept only if its hotNum is in the
                        // processed filter list. For example, filter entries "a" and "b" with
                        // platforms whose hotNum values are "a" and "c" keep only the first.
                        // Platforms with a null hotNum are dropped in this branch.
                        if (!StringUtil.isEmpty(modeListFilter) && AppConfig2.channel.equals("xiaomi")) {
                            List<String> modeListFilters = Utils.processModeListFilter(modeListFilter);
                            List<AiPlatformBean> filteredPlatforms = new ArrayList<>();
                            if (platforms != null) {
                                for (AiPlatformBean platform : platforms) {
                                    if (platform != null && platform.getHotNum() != null) {
                                        if (modeListFilters.contains(platform.getHotNum())) {
                                            filteredPlatforms.add(platform);
                                        }
                                    }
                                }
                            }
                            platformList.addAll(filteredPlatforms);
                        } else if (platforms != null) {
                            platformList.addAll(platforms);
                        }
                        // No platform left to preselect
                        if (platformList.isEmpty()) {
                            return;
                        }
                        // The first remaining platform is preselected, and its code goes into the
                        // shared AppConfig2.platformCode that a generation uses unless the user
                        // picks another.
                        platformList.get(0).setSelected(true);
                        platformNameText.setText(platformList.get(0).getPlateName());
                        ImageLoader.with(MoviePlotActivity.this)
                                .placeholder(R.mipmap.icon_platform_wx)
                                .load(platformList.get(0).getIconUrl())
                                .into(platformIcon);
                        AppConfig2.platformCode = platformList.get(0).getPlateCode();
                    }
                }
            }
        });
        return platformList;
    }

    /**
     * The builder, adapter and list are created once. Selection flags live on the shared
     * AiPlatformBean objects, so the marked item stays marked across reopenings.
     */
    public void showPlatformDialog() {
        if (bottomDialog == null) {
            (bottomDialog = new BottomDialog.Builder<>(this))
                    .setLayout(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            RecyclerView platformRlv = bottomDialog.findViewById(R.id.recycler_view);
            PlatformAdapter adapter = new PlatformAdapter(this);
            adapter.setData(platformList);
            adapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                // Tapping the platform that is already selected returns early and leaves the name,
                // icon and code unchanged.
                if (adapter.getItem(position).isSelected())
                    return;
                adapter.getItem(position).setSelected(true);
                platformNameText.setText(adapter.getItem(position).getPlateName());
                ImageLoader.with(this).placeholder(R.mipmap.icon_platform_wx).load(adapter.getItem(position).getIconUrl()).into(platformIcon);
                // The assignment to AppConfig2.platformCode sits inside the log call, so the call
                // must stay even if logging is removed.
                DebugLog.log(AppConfig2.platformCode = adapter.getItem(position).getPlateCode());
                // Every other item is cleared, so exactly one stays selected. notifyDataSetChanged
                // redraws all cells because several may have changed.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i != position) {
                        adapter.getItem(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            });
            // Shows the platforms in a two-column grid.
            platformRlv.setLayoutManager(new GridLayoutManager(this, 2));
            platformRlv.setAdapter(adapter);
            // Close and confirm both only dismiss. The choice is already applied when an item is
            // tapped, so confirm adds nothing beyond closing.
            bottomDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            bottomDialog.setOnClickListener(R.id.tv_confirm, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

        }
        bottomDialog.show();
    }

    private void openFlowResult() {
        // The typed text goes under "parameter1" in the reused map, overwriting any earlier value.
        paramsMap.put("parameter1", inputText);
        ParamsInfos paramsInfos = new ParamsInfos();
        // The prompt id and the launch id "14038" are fixed strings. Content and the conditions
        // list stay empty, and the input reaches the next page only through the map and the last
        // argument. The platform code is not passed here.
        paramsInfos.promptId = "11349";
        paramsInfos.content = "";
        paramsInfos.conditions = new ArrayList<>();
        paramsInfos.conditionsMap = paramsMap;
        FlowResultActivity.launch(this, "14038", paramsInfos, inputText);
    }
}
