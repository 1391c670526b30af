/*
 * Lets the user type text, pick an AI platform, fill in sample text or pick an image for cropping,
 * and then start a generation flow. initView binds the views, registers on RxBus and starts an
 * asynchronous platform fetch. The fetch fills the shared platforms list, selects its first entry
 * and writes that entry's code to AppConfig2.platformCode; choosing a platform in the dialog later
 * overwrites that code. RxBus "refresh" events either hide the remaining-count label or restore
 * text saved under "crop_txt". The create click checks the text, the login state and the usage
 * quota in that order before opening FlowResultActivity.
 */
package com.my.xze.xzui.activity.home;

import android.annotation.SuppressLint;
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

import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.image.ImageLoader;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StatusListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.PlatformAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.ExampleDialog;
import com.my.xze.ui.dialog.AlertDialogHelper;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageTextActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText;
    private LinearLayout platformLayout;
    private ChineseNumberEditText inputEdit;
    private TextView sizeText;
    private TextView createText;
    private ImageView platformIcon;
    private TextView platformText;
    private RelativeLayout vipCardLayout;
    private TextView restNumText;
    private View backView;
    private View createView;
    private View vipCardView;
    private View exampleView;
    private View photoFetchLayout;
    private View deleteLayout;
    private View platformView;
    /**
     * Stays empty until the platform response arrives, which is why the platform click checks it
     * before opening the dialog.
     */
    List<AiPlatformBean> platforms = new ArrayList<>();
    /**
     * Built on the first showPlatformDialog call and reused after that, so the dialog's adapter is
     * set up only once.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> platformDialog;
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Path of the first picked media item, passed on to CropActivity.
     */
    String imagePath;
    /**
     * Captured when create is clicked, and later read by openFlowResult once the quota check
     * succeeds.
     */
    String inputText;
    ArrayList<Media> selectedMedia;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Registration must happen before any refresh event can reach onRefresh; onDestroy removes
        // it again.
        RxBus.get().register(this);
        // The request is asynchronous, so the method's return value is not used here.
        loadPlatforms();
        platformLayout.setVisibility(View.VISIBLE);
        applyImmersionBarOnView(rootLayout);
        titleText.setText("文章配图");
        inputEdit.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                // The length reported by the edit listener is shown against a display limit of
                // 1000.
                sizeText.setText(length + "/1000");
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the text box can scroll, the parent is told not to intercept touches so
                // that drags scroll the text instead of the page; on ACTION_UP the parent gets the
                // gesture back. Returning false leaves normal EditText handling in place.
                if (view.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        loadExamples();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_text;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its results under "select_result", and only the first item goes to
        // cropping, marked with type "ai".
        if (requestCode == AlertDialogHelper.REQUEST_PICK_IMAGE) {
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
                // Shown when the picker returns no data for this request.
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    private void restoreInput() {
        if (inputEdit == null) {
            return;
        }
        String sget;
        // Text saved under "crop_txt" replaces the box content only when it is non-empty; after
        // that the cursor is moved to the end of the text.
        sget = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(sget)) {
            inputEdit.setText(sget);
        }
        int sel = inputEdit.getText().toString().length();
        if (sel < 0) {
            sel = 0;
        }
        inputEdit.setSelection(sel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消绑定
        RxBus.get().unregister(this);
    }

    /**
     * Holds three fixed samples whose title and content are the same. The example dialog click
     * uses its position to index this list, so the order here is the order shown.
     */
    private void loadExamples() {
        ExampleBean exampleBean1 = new ExampleBean();
        exampleBean1.title = "秋日城市漫步指南";
        exampleBean1.content = "秋日城市漫步指南";

        ExampleBean exampleBean2 = new ExampleBean();
        exampleBean2.title = "一场完美的户外野餐";
        exampleBean2.content = "一场完美的户外野餐";

        ExampleBean exampleBean3 = new ExampleBean();
        exampleBean3.title = "给家增添春节气氛";
        exampleBean3.content = "给家增添春节气氛";

        examples.add(exampleBean1);
        examples.add(exampleBean2);
        examples.add(exampleBean3);
    }

    @Subscribe(

            tags = {
                    @Tag("refresh")

            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        // Events arrive on the main thread for the "refresh" tag. "userinfo" hides the remaining
        // count, "camera_sysc" restores the saved input text, and any other type is ignored.
        String action = event.type;
        if (action.equals("userinfo")) {
            hideRestNum();
        } else if (action.equals("camera_sysc")) {
            restoreInput();
        }
    }

    private void hideRestNum() {
        restNumText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume as well as on "userinfo" events, so the label never stays visible
        // after the screen returns.
        hideRestNum();
    }

    public void showPlatformDialog() {
        // Only the first call builds the dialog; later calls only show it again.
        if (platformDialog == null) {
            platformDialog = new BottomDialog.Builder<>(this);
            platformDialog.setLayoutRes(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView recyclerView = (RecyclerView) platformDialog.findViewById(R.id.recycler_view);
            PlatformAdapter platformAdapter = new PlatformAdapter(this);
            platformAdapter.setData(platforms);

            platformAdapter.setOnItemClickListener(((rv, view, position) -> {
                onPlatformSelected(platformAdapter, rv, view, position);
            }));
            // Platforms are laid out two per row.
            int spanCount = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
            recyclerView.setAdapter(platformAdapter);

            // Close and confirm both only dismiss the dialog, because the selection has already
            // been applied when the item was tapped.
            platformDialog.addClickListener(R.id.iv_close, (dialog, clickedView) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            //设置确定按钮点击事件
            platformDialog.addClickListener(R.id.tv_confirm, (dialog, clickedView) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
        platformDialog.show();
    }

    private void onPlatformSelected(PlatformAdapter adapter, RecyclerView recyclerView, View view, int position) {
        // Tapping the platform that is already selected does nothing. Otherwise the tapped item is
        // marked, the label, icon and global code are updated, and every other item is cleared.
        // For example, with item 0 selected and item 2 tapped, item 2 is set, items 0 and 1 are
        // cleared, and platformCode takes item 2's code.
        if (adapter.getItem(position).isSelected()) {
            return;
        }
        adapter.getItem(position).setSelected(true);
        this.platformText.setText(adapter.getItem(position).getPlateName());
        ImageLoader.with(this)
                .placeholder(R.mipmap.icon_platform_wx)
                .load(adapter.getItem(position).getIconUrl())
                .into(this.platformIcon);
        // The assignment inside the log call stores the chosen code globally and logs it in the
        // same step.
        DebugLog.log(AppConfig2.platformCode = adapter.getItem(position).getPlateCode());
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (i != position) {
                adapter.getItem(i).setSelected(false);
            }
        }
        // A full refresh is needed because the selection flags of up to every item change.
        adapter.notifyDataSetChanged();
    }

    private List<AiPlatformBean> loadPlatforms() {
        // Sends {"content":"modelPlate"} under request code "1018". The method returns the field
        // list at once, before the callback runs, so the returned list may still be empty.
        HashMap<String, Object> paramSources = new HashMap<>();
        String content = "modelPlate";
        paramSources.put("content", content);
        String jsonParams = GsonUtils.beanToJson(paramSources);
        HttpClient.requestChatWithRetry(this, "1018", jsonParams, 0, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                DebugLog.log(result);
                if (result != null) {
                    if (!result.isEmpty()) {
                        // The TypeToken keeps the generic element type, so that getData yields
                        // AiPlatformBean items.
                        NetBean2<AiPlatformBean> netBean2 = GsonUtils.buildGson().fromJson(result, new TypeToken<NetBean2<AiPlatformBean>>(){}.getType());
                        if (netBean2 != null) {
                            List<AiPlatformBean> platforms;
                            platforms = netBean2.getData();
                            //渠道过滤
                            ImageTextActivity.this.platforms.clear();
                            String modeListFilter = RemoteConfig.getInstance().getModeListFilter();
                            // Filtering applies only when the remote filter is non-empty and the
                            // channel is "xiaomi". In that case a platform is kept only if its hot
                            // number appears in the processed filter: with the filter ["1","3"]
                            // and hot numbers "1", "2", "3", the first and third are kept. In
                            // every other case, all non-null results are added.
                            if (!StringUtil.isEmpty(modeListFilter) && AppConfig2.channel.equals("xiaomi")) {
                                List<String> allowedHotNums = Utils.processModeListFilter(modeListFilter);
                                List<AiPlatformBean> filteredPlatforms = new ArrayList<>();
                                if (platforms != null) {
                                    for (AiPlatformBean platform : platforms) {
                                        if (platform != null && platform.getHotNum() != null && allowedHotNums.contains(platform.getHotNum())) {
                                            filteredPlatforms.add(platform);
                                        }
                                    }
                                }
                                ImageTextActivity.this.platforms.addAll(filteredPlatforms);
                            } else if (platforms != null) {
                                ImageTextActivity.this.platforms.addAll(platforms);
                            }

                            // The first remaining platform becomes the default. If none remain,
                            // the label, icon and platformCode keep their previous values.
                            if (!ImageTextActivity.this.platforms.isEmpty()) {
                                ImageTextActivity.this.platforms.get(0).setSelected(true);
                                ImageTextActivity.this.platformText.setText(ImageTextActivity.this.platforms.get(0).getPlateName());
                                ImageLoader.with(ImageTextActivity.this)
                                        .placeholder(R.mipmap.icon_platform_wx)
                                        .load(ImageTextActivity.this.platforms.get(0).getIconUrl())
                                        .into(ImageTextActivity.this.platformIcon);
                                AppConfig2.platformCode = ImageTextActivity.this.platforms.get(0).getPlateCode();
                            }
                        }
                    }
                }

            }
        });

        return platforms;
    }

    /**
     * Several views are looked up twice under one id: ll_platform, rl_vip_card and m_create_tv
     * each back two fields. Every click listener goes through onTrackedClick.
     */
    private void bindViews(View root) {
        rootLayout = (LinearLayout) root.findViewById(R.id.m_root_ll);
        titleText = (TextView) root.findViewById(R.id.m_title_tv);
        platformLayout = (LinearLayout) root.findViewById(R.id.ll_platform);
        inputEdit = (ChineseNumberEditText) root.findViewById(R.id.m_input_et);
        sizeText = (TextView) root.findViewById(R.id.m_size_tv);
        createText = (TextView) root.findViewById(R.id.m_create_tv);
        platformIcon = (ImageView) root.findViewById(R.id.iv_plat);
        platformText = (TextView) root.findViewById(R.id.tv_plat);
        vipCardLayout = (RelativeLayout) root.findViewById(R.id.rl_vip_card);
        restNumText = (TextView) root.findViewById(R.id.tv_rest_num);
        backView = root.findViewById(R.id.m_back_iv);
        platformView = root.findViewById(R.id.ll_platform);
        deleteLayout = root.findViewById(R.id.m_delete_ll);
        photoFetchLayout = root.findViewById(R.id.photo_fetch_ll);
        exampleView = root.findViewById(R.id.m_example_tv);
        vipCardView = root.findViewById(R.id.rl_vip_card);
        createView = root.findViewById(R.id.m_create_tv);
        backView.setOnClickListener(v -> onTrackedClick(v));
        platformView.setOnClickListener(v -> onTrackedClick(v));
        deleteLayout.setOnClickListener(v -> onTrackedClick(v));
        photoFetchLayout.setOnClickListener(v -> onTrackedClick(v));
        exampleView.setOnClickListener(v -> onTrackedClick(v));
        vipCardView.setOnClickListener(v -> onTrackedClick(v));
        createView.setOnClickListener(v -> onTrackedClick(v));
    }

    private void onViewClicked(View view) {
        // Dispatches on view id; ids not listed fall through without any action.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.ll_platform:
                onPlatformClick(view);
                break;
            case R.id.m_create_tv:
                onCreateClick(view);
                break;
            case R.id.rl_vip_card:
                onVipCardClick(view);
                break;
            case R.id.m_example_tv:
                onExampleClick(view);
                break;
            case R.id.photo_fetch_ll:
                onPhotoFetchClick(view);
                break;
            case R.id.m_delete_ll:
                onDeleteClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * The click is handled first and then reported to the tracking helper.
     */
    private void onTrackedClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlatformClick(View view) {
        // Guards the window before the asynchronous fetch has filled the list.
        if (!this.platforms.isEmpty()) {
            showPlatformDialog();
        } else {
            showToast("数据加载中，请稍后点击");
        }
    }

    private void onCreateClick(View view) {
        // The checks run in order: text that is empty after trimming shows a toast; a user who is
        // not logged in gets a tip whose option 1 opens login. Only then is the quota helper
        // called, with the limit and count taken from CommonSetting.
        inputText = inputEdit.getText().toString();
        if (StringUtil.isEmptyTrim(inputText)) {
            ToastUtils.show(this, "请输入您的文本内容");
        } else if (!UserSession.getInstance().isLoggedIn()) {
            Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                @Override
                public void onItemsClick(int pos) {
                    if (pos == 1) {
                        Utils.goLogin(ImageTextActivity.this);
                    }
                }
            });
        } else {
            Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(), new StatusListener() {
                @Override
                public void onStatus(int code) {
                    // Code 3 shows the daily-trial message. Code 5 shows the trial message and
                    // reveals the VIP card for 5000 ms; any other code does nothing here.
                    if (code == 3) {
                        showToastRes(R.string.today_trial_procedure);
                    } else if (code == 5) {
                        showToastRes(R.string.trial_procedure);
                        vipCardLayout.setVisibility(View.VISIBLE);
                        postDelayed(() -> {
                            // hideLayout checks for null, so the delayed call only hides the card
                            // if the view field is set.
                            hideLayout();
                        }, 5000);
                    }
                }

                @Override
                public void onSuccess(int num) {
                    openFlowResult();
                }
            });
        }
    }

    private void hideLayout(){
        if(vipCardLayout!=null){
            vipCardLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Sends the text captured at click time with an empty condition list under flow id "14079";
     * the text is also passed as a separate argument.
     */
    private void openFlowResult() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.conditions = new ArrayList<>();
        FlowResultActivity.launch(this, "14079", paramsInfos, inputText);
    }

    private void onDeleteClick(View view) {
        Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
            @Override
            public void onItemsClick(int pos) {
                // Position 1 is the "清空" option; any other choice keeps the text.
                if (pos == 1) {
                    inputEdit.setText("");
                }
            }
        });
    }

    private void onExampleClick(View view) {
        ExampleDialog exampleDialog = new ExampleDialog(this);
        exampleDialog.setExamples(this.examples);
        exampleDialog.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // The clicked position indexes examples, so the dialog must list them in the same
                // order.
                inputEdit.setText(examples.get(position).content);
            }
        });
        exampleDialog.show();
    }

    private void onVipCardClick(View view) {
        startActivity(new Intent(this, VipCenterActivity.class));
    }

    private void onPhotoFetchClick(View view) {
        // "isShowInput" is stored as false before the picker dialog opens; a pick returned under
        // REQUEST_PICK_IMAGE is handled in onActivityResult.
        SPUtils.put("isShowInput", false);
        AlertDialogHelper.show(this);
    }

}
