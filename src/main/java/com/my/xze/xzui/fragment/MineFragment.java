/*
 * Shows the account header and two menu lists of a profile screen, and sends taps to other
 * screens. onCreateView binds the views and click listeners and registers with RxBus. It then
 * calls initAdapters, which builds both lists and calls refreshUserState. refreshUserState fills
 * the header from UserSession, CommonSetting and BanManager and starts loadPromotionStatus, whose
 * response decides whether the short-video entry stays at the head of menuItems. RxBus "refresh"
 * events post delayed messages to messageHandler, which shows or hides a login dialog and runs
 * refreshUserState again. bindViews must run before initAdapters, because refreshUserState uses
 * the bound views and menuAdapter.
 */
package com.my.xze.xzui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.OnItemClick;

import cn.belnoro.android.aop.FragmentTrackHelper;
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.mingyang.common.CommonConfig;
import com.my.baseutils.common.AppInfo;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.widget.CircleImageView;
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.ListViewForScrollView;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.BanChecker;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.VipManager;
import com.my.xze.config.BanManager;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.manager.bean.BanInfo;
import com.my.xze.network.requests.bean.BanBean;
import com.my.xze.network.requests.bean.PromotionShowStatusRsp;
import com.my.xze.network.requests.bean.TextBean;
import com.my.app.AppConfig2;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.CountdownTimerWrapper;
import com.my.xze.utils.GravityEngineHelper;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.ImageUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.PCActivity;
import com.my.xze.xzui.activity.mine.AboutActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.activity.mine.BillsActivity;
import com.my.xze.xzui.activity.mine.FeedBackActivity;
import com.my.xze.xzui.activity.mine.FeedBackNewActivity;
import com.my.xze.xzui.activity.mine.MakeMoneyActivity;
import com.my.xze.xzui.activity.mine.PointUseHistoryActivity;
import com.my.xze.xzui.activity.mine.ScanActivity;
import com.my.xze.xzui.activity.mine.SetActivity;
import com.my.xze.xzui.activity.mine.UserInfoActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.xzui.activity.mine.WeChatServiceActivity;
import com.my.xze.xzui.activity.task.EarnCashActivity;
import com.my.xze.ui.adapter.MenuAdapter;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.ui.dialog.PromotionDialog;
import com.my.xze.network.db.UserSession;
import com.snowplowanalytics.snowplow.Snowplow;
import debug.log.util.DebugLog;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the header views, both list adapters and the login dialog for the fragment's lifetime;
 * every list tap is resolved through the id stored in a TextBean, not through its position.
 */
public class MineFragment extends Fragment {

    /**
     * Codes for messages that onRefresh posts with a one-second delay and messageHandler
     * dispatches; they only need to differ from one another.
     */
    private static final int MSG_CREATE_DIRECTORY = 2;
    private static final int MSG_SHOW_LOGINING = 4;
    private static final int MSG_REFRESH_USER = 5;
    private static final int MSG_HIDE_LOGINING = 6;
    private ListViewForScrollView profileList;
    private ListViewForScrollView menuList;

    private GradientView refreshButton;
    /**
     * Created on the first refresh-VIP tap and reused on later taps.
     */
    CountdownTimerWrapper countdownTimer;

    private CircleImageView headImage;
    private TextView nameText;
    private TextView userInfoText;
    private TextView vipTimeText;

    private TextView banIcon;

    private View userInfoView;

    private View charge01View;

    private View charge02View;

    private View contactUsView;

    private View chargeView;

    private View scanView;


    /**
     * The short-video entry made in buildMenuItems; loadPromotionStatus passes this instance to
     * remove and contains, so it must be the object that was put into menuItems.
     */
    private TextBean videoEarnBean;

    /**
     * Handed to menuAdapter and indexed by OnItemClick, so any edit here needs
     * notifyDataSetChanged before the list shows it.
     */
    private List<TextBean> menuItems = new ArrayList<>();
    private List<TextBean> profileItems = new ArrayList<>();
    MenuAdapter menuAdapter;

    /**
     * Set to true when the login dialog is shown, and back to false only when a refresh or hide
     * message dismisses a dialog that is showing.
     */
    private boolean loginInProgress = false;
    LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A "userinfo" event posts this message and MSG_REFRESH_USER together, so
                // refreshUserState runs twice for one event.
                case MSG_CREATE_DIRECTORY:
                    Utils.createDirectory();
                    refreshUserState();
                    break;

                case MSG_SHOW_LOGINING:
                    loginInProgress = true;
                    // An existing dialog is reused; the dismiss cases set the field to null, so
                    // the next login creates a new one.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    break;
                case MSG_REFRESH_USER:
                    // The dialog is dismissed only while it is showing; if it exists but is
                    // hidden, the field and loginInProgress stay as they are. refreshUserState
                    // runs in every case.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginInProgress = false;
                        loadingDialog = null;
                    }
                    refreshUserState();

                    break;
                case MSG_HIDE_LOGINING:
                    // Same dismissal as the refresh case, but the header is not redrawn.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginInProgress = false;
                        loadingDialog = null;
                    }
                    break;
            }
        }
    };

    private TextBean refreshBean;
    private TextBean pendingBean;

    /**
     * 短视频赚钱入口加载
     */
    private void loadPromotionStatus() {
        // The empty map is serialized to JSON and sent as the body of request "1208".
        HashMap<String, String> param = new HashMap<>();
        HttpClient.sendRequest(XzeApplication.getInstance2(), "1208", GsonUtils.beanToJson(param), new ApiCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                DebugLog.info("1231-返回参数:" + responseInfo);
                PromotionShowStatusRsp rsp = GsonUtils.jsonToBean(responseInfo, PromotionShowStatusRsp.class);
                // A null response, any code other than "0" or missing data leaves the menu exactly
                // as built.
                if (rsp == null || !TextUtils.equals("0", rsp.getCode()) || rsp.getData() == null) {
                    return;
                }
                // 黑名单优先级最高
                if (TextUtils.equals(rsp.getData().getInblacklist(), "1")) {
                    // The blacklist flag "1" removes the entry whatever the remote setting says.
                    menuItems.remove(videoEarnBean);
                } else {
                    // 按配置决定是否显示
                    String value = RemoteConfig.getInstance().getShowTxy();
                    if (TextUtils.equals(value, "0")) {
                        menuItems.remove(videoEarnBean);
                    } else if (TextUtils.equals(value, "1")) {
                        // The contains check keeps repeated calls, such as each refresh tap, from
                        // adding a second copy, and index 0 keeps the entry first.
                        if (!menuItems.contains(videoEarnBean))
                            menuItems.add(0, videoEarnBean);
                    } else if (TextUtils.equals(value, "2")) {
                        if (VipManager2.getInstance().isVip()) {
                            if (!menuItems.contains(videoEarnBean))
                                menuItems.add(0, videoEarnBean);
                        } else {
                            menuItems.remove(videoEarnBean);
                        }
                    } else if (TextUtils.equals(value, "3")) {
                        if (VipManager2.getInstance().isVip()) {
                            menuItems.remove(videoEarnBean);
                        } else {
                            if (!menuItems.contains(videoEarnBean))
                                menuItems.add(0, videoEarnBean);
                        }
                    } else {
                        menuItems.remove(videoEarnBean);
                    }
                }
                // menuAdapter is already set here, since initAdapters creates it before
                // refreshUserState issues this request.
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String code) {
            }
        });
    }

    /**
     * Starts a QR-only scan in ScanActivity with beep on and orientation unlocked; because the
     * integrator is built from the host activity, the scan result is delivered to that activity,
     * not to this fragment.
     */
    private void startQrScan() {
        IntentIntegrator integrator = new IntentIntegrator(this.requireActivity());
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setBeepEnabled(true);
        integrator.setPrompt("请扫描二维码");
        integrator.setCameraId(0);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.initiateScan();
    }

    /**
     * These lifecycle overrides only forward each event to FragmentTrackHelper after calling the
     * superclass.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Each wrapper here runs the real handler first and then reports the tap to
     * GravityEngineAutoTrackHelper, so the tracking call sees the same view and position.
     */
    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnItemClick(position);
        GravityEngineAutoTrackHelper.trackListView(parent, view, position);
    }

    private void onRefreshClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onContactUsClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onUserInfoClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onHotListItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnHotItemClick(position);
        GravityEngineAutoTrackHelper.trackListView(parent, view, position);
    }

    private void onCharge02Clicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onChargeClicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);

    }

    private void onCharge01Clicked(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends request "1118" with an empty body; both callbacks are empty, so the response changes
     * nothing.
     */
    private void requestAppConfig() {
        HttpClient.sendRequest(requireActivity(), "1118", "", new ApiCallback() {
            @Override
            public void onSuccess(String responseInfo) {
            }

            @Override
            public void onFailed(String code) {

            }
        });

    }

    /**
     * Holds the last VIP status read in refreshUserState; "1" selects the member layout.
     */
    String vipStatus;



    /**
     * Dispatches on the tapped view's id with one shared Intent. Most branches open their screen
     * only when UserSession reports a login, and otherwise go to the login flow.
     */
    private void onViewClicked(View view) {

        Intent intent;
        intent = new Intent();
        switch (view.getId()) {
            case R.id.m_head_iv: //用户头像
            case R.id.m_userinfo_ll: //用户ID区域
                if (UserSession.getInstance().isLogin()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;

            case R.id.m_charge_iv://会员开通
                if (UserSession.getInstance().isLogin()) {
                    intent.setClass(getActivity(), VipCenterActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;

            case R.id.m_charge_iv_01: //会员开通
                if (UserSession.getInstance().isLogin()) {
                    intent.setClass(getActivity(), VipCenterActivity.class);
                    // The "key" extra tells VipCenterActivity which of the two member buttons was
                    // tapped (0 or 1); the plain charge button sends no extra.
                    intent.putExtra("key", 0);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;

            case R.id.m_charge_iv_02: //会员开通
                if (UserSession.getInstance().isLogin()) {
                    intent.setClass(getActivity(), VipCenterActivity.class);
                    intent.putExtra("key", 1);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;

            case R.id.m_details_tv: //刷新会员
                // The button stays unclickable for a 10000 ms countdown with 1000 ms ticks.
                // Integer division truncates, so 7400 ms remaining shows "已刷新(7s)". onCountdownEnd
                // restores the label and makes the button clickable again.
                refreshButton.setClickable(false);
                if (countdownTimer == null) {
                    countdownTimer = new CountdownTimerWrapper(10000L, 1000L);
                }
                countdownTimer.startTimer(new CountdownTimerWrapper.CountdownListener() {
                    @Override
                    public void onCountdownEnd() {
                        refreshButton.setText("刷新会员");// 倒计时结束后执行的操作
                        refreshButton.setClickable(true);
                    }

                    @Override
                    public void onProgress(long millisUntilFinished) {
                        long sec = millisUntilFinished / 1000;
                        refreshButton.setText("已刷新(" + sec + "s)");
                    }
                }, "refresh_vip");
                // Re-checks VIP status with an empty string and a null callback, so this code does
                // not wait for a result.
                VipManager.getInstance(requireActivity()).checkVipStatus("", null);
                if (BanManager.getInstance().isEnabled()) {
                    BanChecker banChecker = new BanChecker();
                    banChecker.checkStatus(new ApiCallback() {
                        @Override
                        public void onSuccess(String responseInfo) {
                            BanBean banBean = GsonUtils.jsonToBean(responseInfo, BanBean.class);
                            // Only the first user in the response is checked; an empty list or any
                            // status other than "0" leaves the stored ban state untouched.
                            if (banBean != null && banBean.getUsers() != null && !banBean.getUsers().isEmpty()
                                    && "0".equals(banBean.getUsers().get(0).getStatus())) {
                                BanManager.getInstance().updateBanStatus(UserSession.userId);
                            }
                        }
                    });
                }
                loadPromotionStatus(); // 再次检测是否要显示赚钱入口
                break;

            case R.id.m_scan_iv: //扫一扫

                // Without camera permission the user is sent to the permission screen with the
                // stated reason and no scan starts here; a second tap after granting it calls
                // startQrScan.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
                    ArrayList<String> reason1 = new ArrayList<>();
                    reason1.add("相机权限用于扫码登录打开相机进行扫描");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CAMERA);
                    Utils.goPermission(getActivity(), reason1, permissions);
                } else {
                    startQrScan();
                }
                break;

            case R.id.contact_us://联系客服
                if (UserSession.getInstance().isLogin()) {
                    // The remote switch picks in-app service (type 0) when open, otherwise the
                    // WeChat service page; logged-out users go to login first.
                    if (RemoteConfig.getInstance().isServiceOpen()) {
                        Utils.goService(0, requireActivity());
                    } else { // 公众号客服
                        startActivity(new Intent(requireActivity(), WeChatServiceActivity.class));
                    }
                } else {
                    Utils.goLogin(requireActivity());
                }
                break;


        }
    }

    /**
     * The ids -1 to 2 are the keys OnHotItemClick switches on; the add order here is the order
     * shown on screen.
     */
    private List<TextBean> buildProfileItems() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(2, "我的作品", R.mipmap.icon_mine_wdzp));
        list.add(new TextBean(-1, "我的积分", R.mipmap.icon_mine_wdjf));
        list.add(new TextBean(1, "订单中心", R.mipmap.icon_mine_ddzx));
        list.add(new TextBean(0, "会员充值", R.mipmap.icon_mine_hycz));
        return list;
    }

    /**
     * The menu data is built before its adapter is attached. refreshUserState is called last
     * because it calls menuAdapter.notifyDataSetChanged and loadPromotionStatus edits menuItems.
     */
    private void initAdapters() {
        buildMenuItems();
        menuAdapter = new MenuAdapter(getActivity());
        menuAdapter.setData(menuItems);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> onMenuItemClick(parent, view, position, id));

        // The field is replaced, not filled, so OnHotItemClick indexes the same list the profile
        // adapter received.
        profileItems = buildProfileItems();
        MenuAdapter hotAdapter = new MenuAdapter(requireContext());
        hotAdapter.setData(profileItems);
        profileList.setAdapter(hotAdapter);
        profileList.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> onHotListItemClick(parent, view, position, id));

        refreshUserState();
    }

    /**
     * 构建菜单列表
     */
    private void buildMenuItems() {
        // The short-video entry is always added first, at index 0. loadPromotionStatus later
        // removes it or puts it back. The field is cleared first, then the items are appended.
        menuItems.clear();
        // This constructor takes the id third; 10 is the id OnItemClick matches for the
        // short-video entry.
        videoEarnBean = new TextBean("短视频赚钱特训营", "", 10, R.mipmap.icon_mine_xfjl);
        menuItems.add(videoEarnBean); // 短视频赚钱按照条件进入
        menuItems.add(new TextBean("兑换码", "", 8, R.mipmap.icon_mine_dhm)); // 兑换码
        menuItems.add(new TextBean("联系客服", "", 3, R.mipmap.icon_mine_kefu));
        menuItems.add(new TextBean("账号设置", "", 5, R.mipmap.icon_mine_set));
        // The promotion entry exists only when the remote config enables it, which shifts the
        // positions of later items; this is why clicks are resolved by id.
        if (RemoteConfig.getInstance().isPromoteEnabled()) {
            menuItems.add(new TextBean("推广赚钱", "", 9, R.mipmap.icon_mine_tgzq));
        }
        menuItems.add(new TextBean("关于我们", "", 4, R.mipmap.icon_mine_about));
        menuItems.add(new TextBean("投诉举报", "", 6, R.mipmap.icon_mine_feed));

    }

    /**
     * 刷新用户状态
     */
    private void refreshUserState() {
        // 检测视频入口权限
        loadPromotionStatus();

        // 同步用户ID
        try {
            // Copies the user id and session id into the shared config, then sends the whole
            // config serialized as JSON as the app id of the "appTracker" tracker; any exception
            // is only logged, so the rest of the refresh still runs.
            CommonConfig.getInstance().getConfig().setUserid(UserSession.getInstance().userId);
            CommonConfig.getInstance().getConfig().setSid(UserSession.getInstance().sessionId);
            if (Snowplow.getTracker("appTracker") != null) {
                Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(CommonConfig.getInstance().getConfig()));
            } else {
                DebugLog.info("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
            }
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        }
        try {
            JSONObject properties = new JSONObject();
            // 用户注册的账号 ID
            properties.put("userid", UserSession.getInstance().userId);
            // Sends the user id as a user property; a JSONException from put skips only this step.
            GravityEngineHelper.getInstance().getGravityEngineSDK().user_set(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logged-in branch: hides the name prompt, shows the ID, VIP text and refresh button, and
        // picks which charge buttons to show.
        if (UserSession.getInstance().isLogin()) {
            scanView.setVisibility(View.GONE);
            menuAdapter.notifyDataSetChanged();

            refreshButton.setVisibility(View.VISIBLE);
            // Fetches the device id only when none is stored; the logged-out branch fetches it
            // every time.
            if (StringUtil.isEmpty(UserSession.getInstance().deviceId)) {
                Utils.getDeviceId(getActivity());
            }

            nameText.setVisibility(View.GONE);

            userInfoText.setVisibility(View.VISIBLE);
            userInfoText.setText(String.format("ID：%s", UserSession.getInstance().getShowId()));
            // With the ban feature off, neither AppConfig2.isBanned nor the ban icon is changed.
            // With it on, only state "1" counts as banned, and a missing record counts as not
            // banned.
            if (BanManager.getInstance().isEnabled()) {
                BanInfo banInfo = BanManager.getInstance().getBanInfo(UserSession.getInstance().userId);
                if (banInfo != null) {
                    if (banInfo.state.equals("1")) {
                        AppConfig2.isBanned = true;
                        banIcon.setVisibility(View.VISIBLE);
                    } else {
                        AppConfig2.isBanned = false;
                        banIcon.setVisibility(View.GONE);
                    }
                } else {
                    AppConfig2.isBanned = false;
                    banIcon.setVisibility(View.GONE);
                }
            }

            // The watermarked image is written only when no file exists at this path on external
            // storage; a file already there is kept as is.
            String picPathWyc = Environment.getExternalStorageDirectory() + "/wyc_face";
            File wyc_face = new File(picPathWyc);
            if (!wyc_face.exists()) {
                Bitmap newBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                // 水印为用户ID
                newBitmap = ImageUtil.drawTextToLeftTop(getActivity(), newBitmap, "ID:" + UserSession.getInstance().userId, 4, Color.parseColor("#000000"), 3, 3);
                Utils.saveBitmapFile(newBitmap, picPathWyc);
            }

            vipTimeText.setVisibility(View.VISIBLE);
            String avatar = UserSession.getInstance().avatar;
            // An avatar that is null, empty or the literal text "null" is treated as absent, and
            // the head image is left as it was.
            if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) {
                ImageLoader.with(getActivity())
                        .request()
                        .load(avatar)
                        .into(headImage);
            }

            vipStatus = CommonSetting.instance().getVipStatus();
            // An empty status and any value other than "1" both show the offer text with the
            // single charge button; "1" shows the two member buttons.
            if (StringUtil.isEmpty(vipStatus)) {
                vipTimeText.setText("开通会员享更多会员专属权益");
                chargeView.setVisibility(View.VISIBLE);
                charge01View.setVisibility(View.GONE);
                charge02View.setVisibility(View.GONE);
            } else if (vipStatus.equals("1")) {
                String endTime = CommonSetting.instance().getVipEndTime();
                // The length check guards substring(0, 10); a shorter end time leaves vipTimeText
                // with its earlier text. The end year is compared with the current year: 60 years
                // ahead prints "终身会员", and 2 years ahead prints "会员到期时间:" plus the first ten
                // characters of the end time.
                if (!StringUtil.isEmpty(endTime) && endTime.length() > 9) {
                    String endYear = endTime.substring(0, 4);// 服务器端会员到期年
                    // The current time is converted to seconds as a string and formatted to a
                    // four-digit year for the comparison.
                    String currentYear = AppInfo.formatTime(System.currentTimeMillis() / 1000L + "", "yyyy");// 当前年
                    if (Integer.parseInt(endYear) - Integer.parseInt(currentYear) > 30) {
                        vipTimeText.setText("终身会员");
                    } else {
                        vipTimeText.setText("会员到期时间:" + endTime.substring(0, 10));
                    }
                }
                chargeView.setVisibility(View.GONE);
                charge01View.setVisibility(View.VISIBLE);
                charge02View.setVisibility(View.VISIBLE);
            } else {
                vipTimeText.setText("开通会员享更多会员专属权益");
                chargeView.setVisibility(View.VISIBLE);
                charge01View.setVisibility(View.GONE);
                charge02View.setVisibility(View.GONE);
            }
        } else {

            // Logged-out branch: shows the "请登录" prompt, hides the ID, VIP text and refresh
            // button, resets the head to the gray icon and shows only the main charge button.
            nameText.setText("请登录");
            nameText.setVisibility(View.VISIBLE);
            scanView.setVisibility(View.GONE);

            userInfoText.setVisibility(View.GONE);
            vipTimeText.setVisibility(View.GONE);

            refreshButton.setVisibility(View.GONE);
            Utils.getDeviceId(getActivity());

            headImage.setImageResource(R.mipmap.icon_head_gray);
            chargeView.setVisibility(View.VISIBLE);
            charge01View.setVisibility(View.GONE);
            charge02View.setVisibility(View.GONE);

        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding runs first because initAdapters and refreshUserState use the fields it sets.
        View v = inflater.inflate(R.layout.fragment_mine, null);
        bindViews(v);

        // Registration is paired with the unregister call in onDestroy; from here on, "refresh"
        // events reach onRefresh.
        RxBus.get().register(this);

        initAdapters();

        return v;
    }

    /**
     * Every id looked up here must exist in fragment_mine, because each view that gets a listener
     * below is used directly and a null would throw.
     */
    private void bindViews(View v) {
        headImage = v.findViewById(R.id.m_head_iv);
        nameText = v.findViewById(R.id.m_name_tv);
        userInfoText = v.findViewById(R.id.m_userinfo_tv);
        vipTimeText = v.findViewById(R.id.m_viptime_tv);
        menuList = v.findViewById(R.id.m_type_lv);

        banIcon = v.findViewById(R.id.m_ban_iv);

        refreshButton = v.findViewById(R.id.m_details_tv);
		
        profileList = v.findViewById(R.id.charge_rv);
        chargeView = v.findViewById(R.id.m_charge_iv);
        charge01View = v.findViewById(R.id.m_charge_iv_01);
        charge02View = v.findViewById(R.id.m_charge_iv_02);
        userInfoView = v.findViewById(R.id.m_userinfo_ll);
        contactUsView = v.findViewById(R.id.contact_us);
        scanView = v.findViewById(R.id.m_scan_iv);

        chargeView.setOnClickListener(view -> onChargeClicked(view));

        charge01View.setOnClickListener(view -> onCharge01Clicked(view));

        charge02View.setOnClickListener(view -> onCharge02Clicked(view));

        headImage.setOnClickListener(view -> onHeadClicked(view));

        userInfoView.setOnClickListener(view -> onUserInfoClicked(view));

        refreshButton.setOnClickListener(view -> onRefreshClicked(view));

        contactUsView.setOnClickListener(view -> onContactUsClicked(view));

        scanView.setOnClickListener(view -> onScanClicked(view));

    }

    private void onHeadClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onScanClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Called through the list listener set in initAdapters. The position is turned into the
     * TextBean id, so the action follows the entry whatever its place in the list.
     */
    @OnItemClick({R.id.m_type_lv})
    public void OnItemClick(int position) {
        Intent intent = new Intent();

        int id = menuItems.get(position).id;
        switch (id) {
            case 4: // 关于我们
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            case 5: // 账号设置

                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);

                break;
            case 6: // 投诉举报
                if (VipManager2.getInstance().isNewFeedbackEnabled()) {
                    intent.setClass(requireContext(), FeedBackNewActivity.class);
                } else {
                    intent.setClass(requireContext(), FeedBackActivity.class);
                }
                startActivity(intent);
                break;

            case 7:
                intent.setClass(requireActivity(), PCActivity.class);
                startActivity(intent);
                break;

            case 8: // 兑换码
                new PromotionDialog(requireActivity()).show();
                break;

            case 9: // 推广赚钱
                intent.setClass(getActivity(), EarnCashActivity.class);
                startActivity(intent);
                break;

            case 10: // 短视频赚钱
                // The short-video entry is the only item in this menu that requires login;
                // logged-out users return after the login redirect.
                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(requireActivity());
                    return;
                }
                MakeMoneyActivity.start(requireActivity());
                break;

            case 3: // 联系客服
                // Unlike the contact view in the header, this entry opens the WeChat service page
                // directly, with no login check and no remote switch.
                startActivity(new Intent(requireActivity(), WeChatServiceActivity.class));// 公众号客服
                break;
        }

    }


    @OnItemClick({R.id.charge_rv})
    public void OnHotItemClick(int position) {
        Intent intent = new Intent();
        // Ids 2 and 1 open their screens without a login check, while 0 and -1 redirect logged-out
        // users to login.
        switch (profileItems.get(position).id) {
            case 2:     // 我的作品
                intent.setClass(getActivity(), AllWorkActivity.class);
                startActivity(intent);
                break;

            case 0: // 会员充值
                if (UserSession.getInstance().isLogin()) {
                    intent.setClass(getActivity(), VipCenterActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case 1: // 订单中心
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;

            case -1:    // 我的积分
                if (!UserSession.getInstance().isLogin()) {
                    Utils.goLogin(requireActivity());
                    return;
                }

                intent.setClass(requireActivity(), PointUseHistoryActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Runs on the main thread. Each known type maps to one or two messages delayed by 1000 ms, and
     * any other type is ignored.
     */
    @Subscribe(tags = {
            @Tag("refresh")},
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        if (type.equals("userinfo")) {
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000);
            messageHandler.sendEmptyMessageDelayed(MSG_CREATE_DIRECTORY, 1000);
        } else if (type.equals("logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_SHOW_LOGINING, 1000);
        } else if (type.equals("login_complete")) {
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000);
        } else if (type.equals("hide_logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_LOGINING, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops RxBus delivery once the fragment is destroyed.
        RxBus.get().unregister(this);
    }

    /**
     * Both visibility overrides pass the new state to FragmentTrackHelper after the superclass has
     * updated it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
