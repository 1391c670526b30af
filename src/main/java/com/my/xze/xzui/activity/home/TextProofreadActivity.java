/*
 * Screen where the user enters text, typed or filled in from a cropped photo, picks an AI platform
 * and sends the text for proofreading. initView binds the views, registers for RxBus events,
 * starts the asynchronous platform request and wires up the length counter and scroll handling.
 * Every click wrapper passes through onViewClicked, which dispatches on the view id; the create
 * button checks login and a usage quota before startProofread opens FlowResultActivity. The
 * platforms list is shared by the loadPlatforms callback and the bottom dialog's adapter, and the
 * chosen platform's code is written to the static AppConfig2.platformCode. The RxBus registration
 * made in initView is removed in onDestroy.
 */
package com.my.xze.xzui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StatusListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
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
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.log.util.DebugLog;

/**
 * 文案校对
 */
public class TextProofreadActivity extends BaseActivity {

    /**
     * Snapshot of the editor text taken when create is tapped; startProofread reads it later from
     * the quota callback, so it must be assigned before writeRequestHelp is called.
     */
    String inputText;
    /**
     * Result of the media picker; onActivityResult uses only its first entry.
     */
    ArrayList<Media> selectedMedia;
    private LinearLayout rootLayout;
    private LinearLayout platformLayout;
    private TextView restNumText;
    private ChineseNumberEditText inputEditText;
    private RelativeLayout vipCardLayout;
    private View vipCardView;
    private View photoFetchView;
    private TextView platformNameText;
    private View platformView;
    private View backView;
    private TextView titleText;
    private ImageView platformIcon;
    private View deleteView;
    private TextView createText;
    private View createView;
    private TextView sizeText;
    String imagePath;
    /**
     * Built on the first showPlatformDialog call and reused afterwards, so the adapter is set up
     * once.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> platformDialog;

    /**
     * Filled by the loadPlatforms response, which clears it first; onViewClicked opens the
     * platform dialog only when it is non-empty, and the dialog adapter is given this list.
     */
    List<AiPlatformBean> platforms = new ArrayList<>();

    /**
     * Each on...Click wrapper runs the shared id dispatch in onViewClicked first and then reports
     * the click to GravityEngineAutoTrackHelper.
     */
    private void onDeleteClick(View view){
        onViewClicked(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlatformClick(View view){
        onViewClicked(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs on a "camera_sysc" refresh event: text saved under "crop_txt" in SPUtils replaces the
     * editor content, an empty value leaves the current text alone, and in both cases the cursor
     * moves to the end. Returns early if the views are not bound yet.
     */
    private void fillInputFromCrop() {
        if (inputEditText == null) return;

        String cropTxt = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropTxt)) {
            inputEditText.setText(cropTxt);
        }

        int selPos = inputEditText.getText().toString().length();
        if (selPos < 0) selPos = 0;
        inputEditText.setSelection(selPos);
    }


    /**
     * A tap on the item that is already selected does nothing. Otherwise the item is marked, the
     * header name and icon are updated, its code is stored globally and every other item is
     * unmarked. Example: three items with item 0 selected, tap item 2, then item 2 is selected and
     * items 0 and 1 are cleared.
     */
    private void onPlatformItemSelected(PlatformAdapter adapter, RecyclerView recyclerView, View v, int position) {
        if (adapter.getItem(position).isSelected()) {
            return;
        } else {
            adapter.getItem(position).setSelected(true);
            platformNameText.setText(adapter.getItem(position).getPlateName());
            ImageLoader.with(this)
                    .placeholder(R.mipmap.icon_platform_wx)
                    .load(adapter.getItem(position).getIconUrl())
                    .into(platformIcon);
            AppConfig2.platformCode = adapter.getItem(position).getPlateCode();
            DebugLog.log(AppConfig2.platformCode);

            for (int i = 0; i < adapter.getData().size(); i++) {
                if (i != position) {
                    adapter.getItem(i).setSelected(false);
                }
            }

            // A full refresh is used because two rows change: the newly selected one and the one
            // that was cleared.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs the input text as the only condition, with empty content, and passes it to
     * FlowResultActivity together with the same text.
     */
    private void startProofread() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = "11328";
        paramsInfos.conditions = new ArrayList<>();
        paramsInfos.conditions.add(inputText);

        FlowResultActivity.launch(
                this,
                "14038",
                paramsInfos,
                inputText
        );
    }

    private void onBackClick(View view){
        onViewClicked(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPhotoFetchClick(View view){
        onViewClicked(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVipCardClick(View view){
        onViewClicked(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Looks the views up under the window's decor view. Some fields share an id (platformLayout
     * and platformView, vipCardLayout and vipCardView, createText and createView), so each pair
     * refers to the same widget. Every listener goes through a wrapper that also tracks the click.
     */
    private void initViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.m_root_ll);
        titleText = (TextView) rootView.findViewById(R.id.m_title_tv);
        platformLayout = (LinearLayout) rootView.findViewById(R.id.ll_platform);
        inputEditText = (ChineseNumberEditText) rootView.findViewById(R.id.m_input_et);
        sizeText = (TextView) rootView.findViewById(R.id.m_size_tv);
        createText = (TextView) rootView.findViewById(R.id.m_create_tv);
        platformIcon = (ImageView) rootView.findViewById(R.id.iv_plat);
        platformNameText = (TextView) rootView.findViewById(R.id.tv_plat);
        vipCardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vip_card);
        restNumText = (TextView) rootView.findViewById(R.id.tv_rest_num);
        backView = rootView.findViewById(R.id.m_back_iv);
        platformView = rootView.findViewById(R.id.ll_platform);
        deleteView = rootView.findViewById(R.id.m_delete_ll);
        photoFetchView = rootView.findViewById(R.id.photo_fetch_ll);
        vipCardView = rootView.findViewById(R.id.rl_vip_card);
        createView = rootView.findViewById(R.id.m_create_tv);

        backView.setOnClickListener(v -> onBackClick(v));
        platformView.setOnClickListener(v -> onPlatformClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
        photoFetchView.setOnClickListener(v -> onPhotoFetchClick(v));
        vipCardView.setOnClickListener(v -> onVipCardClick(v));
        createView.setOnClickListener(v -> onCreateClick(v));
    }

    /**
     * Dispatches on the clicked view's id. The platform row can show only a toast, because the
     * list arrives asynchronously and may still be empty.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.ll_platform) {
            if (!platforms.isEmpty()) {
                showPlatformDialog();
            } else {
                showToast("数据加载中，请稍后点击");
            }
        } else if (id == R.id.m_delete_ll) {
            // Confirmation dialog; position 1 is the second button, "清空", and it is the only
            // choice that clears the text.
            Utils.showTip(this,
                    "是否要清空文本？",
                    "取消","清空",
                    new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if(position == 1) {
                                inputEditText.setText("");
                            }
                        }
                    });
        } else if (id == R.id.photo_fetch_ll) {
            // Stores a false "isShowInput" flag in SPUtils before opening the image source dialog;
            // a picked image comes back through onActivityResult under
            // AlertDialogHelper.REQUEST_PICK_IMAGE.
            SPUtils.put("isShowInput",false);
            AlertDialogHelper.show(this);
        } else if (id == R.id.rl_vip_card) {
            startActivity(new Intent(this, VipCenterActivity.class));
        } else if (id == R.id.m_create_tv) {
            // Blank or whitespace-only input is rejected with a toast before any login or quota
            // check.
            inputText = inputEditText.getText().toString();

            if (StringUtil.isEmptyTrim(inputText)) {
                ToastUtils.show(this, "请输入您的文本内容");
            } else {
                // Logged-in users go through a quota check that uses the limit and used count from
                // CommonSetting. onSuccess starts proofreading. Status 3 only shows a toast,
                // status 5 also shows the VIP card, and any other status does nothing.
                if (UserSession.getInstance().isLogin()) {
                    Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(),
                            CommonSetting.instance().getAIWriteNum(),
                            new StatusListener() {
                                @Override
                                public void onSuccess(int status) {
                                    startProofread();
                                }

                                @Override
                                public void onStatus(int status) {
                                    if (status == 3) {
                                        showToastRes(R.string.today_trial_procedure);
                                    } else if (status == 5) {
                                        showToastRes(R.string.trial_procedure);
                                        vipCardLayout.setVisibility(View.VISIBLE);

                                        // The VIP card is hidden again after 5000 ms; hideVipCard
                                        // checks for null because the view may be gone by then.
                                        postDelayed(() -> hideVipCard() ,5000);
                                    }
                                }

                                private void hideVipCard() {
                                    if (vipCardLayout != null) {
                                        vipCardLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                } else {
                    // Not logged in: position 1, the "登录" button, opens the login flow, and cancel
                    // does nothing.
                    Utils.showTip(this,
                            "您尚未登录，请先登录!",
                            "取消","登录",
                            new ItemClickListener() {
                                @Override
                                public void onItemsClick(int position) {
                                    if (position == 1)Utils.goLogin(TextProofreadActivity.this);
                                }
                            });
                }
            }
        }
    }

    /**
     * Posts {"content":"modelPlate"} as JSON with retries. The response is handled in the
     * callback, so the list this method returns is the shared field, whose contents change only
     * when onSuccess runs.
     */
    private List<AiPlatformBean> loadPlatforms() {
        Map<String, Object> params = new HashMap<>();
        params.put("content", "modelPlate");

        String jsonParams = GsonUtils.beanToJson(params);

        HttpClient.requestChatWithRetry(this, "1018", jsonParams, 0, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.log(response);
                if (response != null && !response.isEmpty()) {
                    // The TypeToken keeps the generic type so Gson builds AiPlatformBean items
                    // instead of plain maps.
                    NetBean2<AiPlatformBean> responseMap = GsonUtils.buildGson().fromJson(response, new TypeToken<NetBean2<AiPlatformBean>>(){}.getType());
                    if (responseMap != null) {
                        List<AiPlatformBean> data = responseMap.getData();
                        platforms.clear();

                        // Filtering applies only when the remote filter string is non-empty and
                        // the channel is "xiaomi": a bean is kept if its hotNum is in the parsed
                        // list, and null beans or beans with a null hotNum are dropped. Example:
                        // filter list ["1","3"] with hotNums 1, 2, 3 and null keeps the first and
                        // third beans.
                        String modeListFilter = RemoteConfig.getInstance().getModeListFilter();
                        if(!StringUtil.isEmpty(modeListFilter) && AppConfig2.channel.equals("xiaomi")) {
                            List<String> hotNumList = Utils.processModeListFilter(modeListFilter);
                            List<AiPlatformBean> filteredList = new ArrayList<>();
                            if (data != null) {
                                for (AiPlatformBean platformBean : data) {
                                    if (platformBean != null && platformBean.getHotNum() != null) {
                                        if (hotNumList.contains(platformBean.getHotNum())) {
                                            filteredList.add(platformBean);
                                        }
                                    }
                                }
                            }
                            platforms.addAll(filteredList);
                        } else if (data != null) {
                            platforms.addAll(data);
                        }

                        // The list may be empty after filtering; the first platform is preselected only if present
                        if (!platforms.isEmpty()) {
                            platforms.get(0).setSelected(true);
                            platformNameText.setText(platforms.get(0).getPlateName());
                            ImageLoader.with(TextProofreadActivity.this)
                                    .placeholder(R.mipmap.icon_platform_wx)
                                    .load(platforms.get(0).getIconUrl())
                                    .into(platformIcon);
                            AppConfig2.platformCode = platforms.get(0).getPlateCode();
                        }
                    }
                }
            }
        });
        return platforms;
    }

    /**
     * Hidden on every resume and on a "userinfo" refresh event.
     */
    private void hideRestNum() {
        restNumText.setVisibility(View.GONE);
    }

    private void onCreateClick(View view){
        onViewClicked(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_proofread;
    }

    /**
     * Views are bound first because every later step uses them; the platform row is made visible
     * right away, even though its data arrives later.
     */
    @Override
    protected void initView() {
        Window window = getWindow();
        initViews(window.getDecorView());

        RxBus.get().register(this);

        loadPlatforms();
        platformLayout.setVisibility(View.VISIBLE);

        applyImmersionBarOnView(rootLayout);
        titleText.setText("文本校对");

        inputEditText.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                // Shows the current length out of 1000.
                sizeText.setText(length + "/1000");
            }
        });

        // When the editor can scroll vertically, the parent is asked not to intercept touches so
        // the text scrolls instead of the page, and this is released on ACTION_UP. Returning false
        // lets the EditText still handle the event.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Built once: a two-column grid over platforms, in which a tap applies the selection
     * immediately, so both the close and confirm buttons only dismiss the dialog.
     */
    public void showPlatformDialog() {
        if (platformDialog == null) {
            platformDialog = new BottomDialog.Builder<>(this);

            platformDialog.setLayout(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView recyclerView = (RecyclerView) platformDialog.findViewById(R.id.recycler_view);
            PlatformAdapter adapter = new PlatformAdapter(this);
            adapter.setData(platforms);
            adapter.setOnItemClickListener((parent, view, position) -> {
                onPlatformItemSelected(adapter, parent, view, position);
            });
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
            platformDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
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
     * For the image picker result, the first selected media path is sent to CropActivity with type
     * "ai"; a null intent shows an error toast. Other request codes are left to the superclass.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives RxBus "refresh" events on the main thread: "userinfo" hides the remaining count,
     * "camera_sysc" fills the editor from the cropped text, and any other type is ignored.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("userinfo")) {
            hideRestNum();
        } else if (type.equals("camera_sysc")) {
            fillInputFromCrop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideRestNum();
    }
}
