/*
 * Runs the VIP purchase screen: a looping background video, a ViewPager holding the product
 * fragment and, in the charge version only, a refueling-bag fragment, plus a coupon offer shown on
 * exit. initView requests the product list, and its success callback records the product whose
 * name contains ".life" before posting message 1000. The handler for that message builds the pager
 * and then takes the coupon from the cached "vip_coupon" preference or fetches it from
 * ConfigFetcher. Leaving goes through handleExit, which can show a CouponDialog once; choosing a
 * payment item there sets the prices and calls pay, which hands off to one of two payers. RxBus
 * "refresh" events either push the coupon to the fragment or close the screen after a successful
 * payment.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.common.callback.OnConfirmListener;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ToggleListener;
import com.my.xze.api.request.ApiRequest;
import com.my.xze.api.request.ApiHost;
import com.my.xze.api.request.ConfigFetcher;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.config.pay.AltOrderPayer;
import com.my.xze.config.pay.OrderPayer;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.CouponInfos;
import com.my.xze.network.requests.bean.VipProductRsp;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.recycler.VipProductAdapter;
import com.my.xze.ui.dialog.ConfirmDialog2;
import com.my.xze.ui.dialog.CouponDialog;
import com.my.xze.xzui.fragment.VipCenterNewFragment;
import com.my.xze.xzui.fragment.VipCenterRefuelingBagFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/app/VipCenterActivity")
public class VipCenterActivity extends BaseActivity {
    /**
     * The ".life" product picked by loadProducts. It is null until the list loads, or when no name
     * matches, and pay refuses to continue while it is null.
     */
    private VipProducts selectedProduct = null;

    String sourceType;
    VipProductAdapter productAdapter = new VipProductAdapter(this);
    private List<VipProducts> productList = new ArrayList<>();
    @BindView(R.id.m_background_vv)
    VideoView mBackgroundVv;

    /**
     * handleExit also treats this as "offer already handled": it sets it true before showing the
     * dialog, so any later exit finishes at once.
     */
    boolean hasCoupon = false;
    String pendingName;
    String pendingPrice;
    /**
     * Index of the ".life" product in productList, or -1 until one is found. loadCoupon computes a
     * discounted price only when this is 0 or more.
     */
    private int selectedIndex = -1;
    CouponInfos coupon;
    boolean agreed = false;

    /**
     * Filled only by loadCoupon. Each key is the discounted price formatted by Utils.setFormat
     * with "0", and each value is the product name.
     */
    HashMap<String, String> couponPriceMap = new HashMap<>();
    /**
     * couponPrice and realPrice are strings set in the coupon dialog's item callback, and pay
     * later parses them as doubles.
     */
    String couponPrice;

    @BindView(R.id.charge_iv)
    ImageView mChargeIv;
    @BindView(R.id.fuel_bag_iv)
    ImageView mFuelBagIv;
    @BindView(R.id.indicator_ll)
    LinearLayout mIndicatorLl;

    String productId;
    String realPrice;
    private String lifeProductId;
    private String[] tabTitles = {"VIP会员选择", "购买加油包"};
    ArrayList<Fragment> fragments = new ArrayList<>();
    VipCenterNewFragment vipNewFragment;
    PagerAdapter pagerAdapter;
    private int pendingType;
    private int pendingPosition;
    private int pendingCount;
    /**
     * Page the pager opens on. initView reads it from the intent extra "key", defaulting to 0, and
     * setupPager applies it.
     */
    int startPage = 0;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Runs on the thread that built the activity. loadProducts posts message 1000 once products
     * arrive, so pager setup happens after productList is filled.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops a message that arrives during finish from building fragments or touching
            // views.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000: {
                    setupPager();
                    checkCoupon();
                    handler.sendEmptyMessageDelayed(2000, 1000);
                    break;
                }
            }
        }
    };

    /**
     * Shows the tab indicator only in the charge version. Position 0 marks the charge icon
     * selected and position 1 marks the fuel-bag icon; any other value leaves both unselected.
     */
    private void updateTabSelection(int position) {
        if (VipManager2.getInstance().isChargeVersion()) {
            mIndicatorLl.setVisibility(View.VISIBLE);
        } else {
            mIndicatorLl.setVisibility(View.GONE);
        }

        if (position == 0) {
            mChargeIv.setImageResource(R.mipmap.icon_charge_selected);
        } else {
            mChargeIv.setImageResource(R.mipmap.icon_charge_unselected);
        }

        if (position == 1) {
            mFuelBagIv.setImageResource(R.mipmap.icon_fuel_bag_selected);
        } else {
            mFuelBagIv.setImageResource(R.mipmap.icon_fuel_bag_unselected);
        }
    }

    /**
     * Must run after productList is loaded, because the first fragment is created from it. A
     * second call would append more fragments to the same list.
     */
    private void setupPager() {
        fragments.add(vipNewFragment = VipCenterNewFragment.newInstance(productList));
        if (VipManager2.getInstance().isChargeVersion()) {
            fragments.add(new VipCenterRefuelingBagFragment());
        }
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        vp.setAdapter(pagerAdapter);

        // Sets the offscreen limit to the page count, 1 or 2, so every page stays alive.
        vp.setOffscreenPageLimit(fragments.size());
        vp.setCurrentItem(startPage);

        // Keeps the tab icons in step with swipes; the icon clicks call updateTabSelection
        // themselves as well.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Before setupPager creates the fragment, this does nothing, and the coupon is only shown on a
     * later call.
     */
    private void refreshCoupon() {
        if (vipNewFragment != null) {
            vipNewFragment.showCoupon(coupon);
        }
    }

    /**
     * On success the first coupon in the list becomes current; an empty or missing list leaves
     * coupon unchanged, and a failure is ignored. This does not change hasCoupon and does not call
     * refreshCoupon.
     */
    private void loadCoupon() {
        new ConfigFetcher(this).fetchConfig(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                CouponInfos infos = new Gson().fromJson(data, CouponInfos.class);
                List<CouponInfos> coupos = infos.coupo;
                if (coupos != null && coupos.size() > 0) {
                    coupon = infos.coupo.get(0);
                    // no lifetime product was found in the product list
                    if (selectedIndex >= 0) {
                        // Subtracts as floats and turns the result into a string. For example,
                        // realprice "198" and coupon price "30" give "168.0", which is then
                        // formatted before use as the key.
                        String tempPrice = "" + (Float.parseFloat(productList.get(selectedIndex).getRealprice())
                                - Float.parseFloat(coupon.price));
                        couponPriceMap.put(Utils.setFormat("0", tempPrice), productList.get(selectedIndex).getProductname());
                    }
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * The placeholder background shows until the video is prepared; onVideoPrepared then clears it
     * and turns on looping.
     */
    private void initVideo() {
        Uri uri = Uri.parse("http://media.example/upImg/huiyuan.mp4");
        mBackgroundVv.setBackgroundResource(R.mipmap.bg_vip_video_placeholder);
        mBackgroundVv.setVideoURI(uri);
        mBackgroundVv.setOnPreparedListener(this::onVideoPrepared);
        mBackgroundVv.setOnCompletionListener(this::onVideoCompleted);
    }

    String tempName;

    /**
     * 判断退出时是否显示优惠弹框
     */
    private void showCouponDialog() {
        // Without a coupon there is nothing to offer, so the screen just closes.
        if (coupon == null) {
            finish();
            return;
        }
        // Records in the "ShowCoupou" preference that the offer was reached.
        SPUtils.put("ShowCoupou", true);
        // The remote flag picks this branch when it equals 1. Both branches build the dialog with
        // the same coupon, product and listeners.
        if (RemoteConfig.getInstance().getShowNewYearCoupon() == 1) {
            final CouponDialog dialog = new CouponDialog(this);
            dialog.setCoupon(coupon);
            if (selectedProduct != null) {
                dialog.setProduct(selectedProduct);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // One listener carries both the agreement checkbox and the payment-item click.
            dialog.setToggleListener(new ToggleListener() {
                @Override
                public void onToggle(boolean checked) {
                    // Keeps the agreement state here and broadcasts it as a REFRESH_AGREE event,
                    // so subscribers on the "refresh" tag can mirror the checkbox.
                    agreed = checked;
                    RefreshEvent refreshEvent = new RefreshEvent("REFRESH_AGREE");
                    refreshEvent.setAgree(checked);
                    RxBus.get().post("refresh", refreshEvent);
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onItemsClick(int position) {
                    // Moves the adapter selection back to the first row before paying.
                    productAdapter.selectedPosition = 0;
                    productAdapter.notifyDataSetChanged();
                    // With realprice "198" and coupon price "30", couponPrice becomes "168.0", and
                    // pay parses that as 168.0.
                    realPrice = selectedProduct.getRealprice();
                    couponPrice = "" + (Float.parseFloat(selectedProduct.getRealprice())
                            - Float.parseFloat(coupon.price));

                    productId = selectedProduct.getProductid();
                    // 选中以后 通知
                    RxBus.get().post("refresh", new RefreshEvent("coupon_pay"));
                    // Payment needs agreement. Without it, ConfirmDialog2 asks first; on confirm
                    // it sets agreement here and in the product fragment, then pays.
                    if (!agreed) {
                        ConfirmDialog2 dialog2 = new ConfirmDialog2(VipCenterActivity.this);
                        dialog2.setConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                agreed = true;
                                vipNewFragment.setAgree(true);
                                // The clicked position passes through to pay, where 1 selects
                                // OrderPayer and every other value selects AltOrderPayer.
                                pay(position);
                            }
                        });
                        dialog2.show();
                    } else {
                        pay(position);
                    }
                }
            });
            dialog.show();
        } else {
            // Same setup as the branch above: the item click sets the prices and product id, then
            // pays after agreement.
            final CouponDialog dialog = new CouponDialog(this);
            dialog.setCoupon(coupon);
            if (selectedProduct != null) {
                dialog.setProduct(selectedProduct);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setToggleListener(new ToggleListener() {
                @Override
                public void onToggle(boolean checked) {
                    agreed = checked;
                    RefreshEvent refreshEvent = new RefreshEvent("REFRESH_AGREE");
                    refreshEvent.setAgree(checked);
                    RxBus.get().post("refresh", refreshEvent);
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onItemsClick(int position) {
                    productAdapter.selectedPosition = 0;
                    productAdapter.notifyDataSetChanged();
                    realPrice = selectedProduct.getRealprice();
                    couponPrice = "" + (Float.parseFloat(selectedProduct.getRealprice())
                            - Float.parseFloat(coupon.price));

                    productId = selectedProduct.getProductid();
                    // 选中以后 通知
                    RxBus.get().post("refresh", new RefreshEvent("coupon_pay"));
                    if (!agreed) {
                        ConfirmDialog2 dialog2 = new ConfirmDialog2(VipCenterActivity.this);
                        dialog2.setConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                agreed = true;
                                vipNewFragment.setAgree(true);
                                pay(position);
                            }
                        });
                        dialog2.show();
                    } else {
                        pay(position);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void initView() {
        // Must pair with the unregister in onDestroy. It is registered before the product request
        // so "refresh" events are received from the start.
        RxBus.get().register(this);
        if (getIntent() != null) {
            startPage = getIntent().getIntExtra("key", 0);
        }
        sourceType = "0";
        loadProducts();
        initVideo();
        VipManager.getInstance(this).checkVipStatus("", null);
        // When remote config hides the pay tip, both pay-tip preference flags are preset to true.
        if (!RemoteConfig.getInstance().isShowPayTip()) {
            SPUtils.put("wechat_pay_tip", true);
            SPUtils.put("alipay_pay_tip", true);
        }
        // Sets the icons from the requested page right away, before the pager exists.
        updateTabSelection(startPage);
    }

    @Override
    protected void initBackButton() {
        // 禁用掉返回事件
    }

    /**
     * Back presses go through handleExit so the coupon offer can appear before leaving.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so a pending message cannot build the pager after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
        if (mBackgroundVv != null) {
            mBackgroundVv.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBackgroundVv != null) {
            // Pauses the background video while the screen is hidden; onResume resumes it and
            // restarts it if it is not playing.
            mBackgroundVv.suspend();
        }
    }

    /**
     * Handles "refresh" events on the main thread: "coupon_get" pushes the coupon to the fragment,
     * "pay_vip_success" closes the screen, and other types are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("coupon_get")) {
            refreshCoupon();
        } else if (type.equals("pay_vip_success")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBackgroundVv != null) {
            mBackgroundVv.resume();
            if (!mBackgroundVv.isPlaying()) {
                mBackgroundVv.start();
            }
        }
    }

    @OnClick({R.id.charge_iv, R.id.m_back_iv, R.id.fuel_bag_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.charge_iv:
                // Icon taps set the icons directly and then move the pager; the page listener
                // updates them again when the page actually changes.
                updateTabSelection(0);
                vp.setCurrentItem(0);
                break;
            case R.id.m_back_iv:
                handleExit();
                break;
            case R.id.fuel_bag_iv:
                updateTabSelection(1);
                vp.setCurrentItem(1);
                break;
        }
    }

    /**
     * Uses the cached coupon JSON if it is present and unexpired; otherwise it clears the cache
     * and fetches a fresh coupon. A blank end_time becomes "0", which is before the current time,
     * so that cache is discarded.
     */
    private void checkCoupon() {
        String couponJson = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(couponJson)) {
            hasCoupon = false;
            loadCoupon();
        } else {
            CouponInfos fromCache = new Gson().fromJson(couponJson, CouponInfos.class);
            coupon = fromCache;
            if (coupon == null) {
                hasCoupon = false;
                SPUtils.remove("vip_coupon");
                loadCoupon();
            } else {
                if (StringUtil.isEmpty(coupon.end_time)) {
                    coupon.end_time = "0";
                }
                // Seconds left before the coupon ends, because end_time is compared with
                // milliseconds divided by 1000. For example, an end_time 600 seconds ahead gives l
                // = 600, which keeps the coupon and sets hasCoupon.
                long l = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                if (l < 0) {
                    hasCoupon = false;
                    SPUtils.remove("vip_coupon");
                    loadCoupon();
                } else {
                    hasCoupon = true;
                    refreshCoupon();
                }
            }
        }
    }

    private void loadProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiversion", "1");
        params.put("producttype", "101");
        // Only success is handled. A null response or null data sends no message 1000, so the
        // pager is never built.
        ApiRequest.request(this, ApiHost.PRODUCT.getValue(), "10201", params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                VipProductRsp rsp = GsonUtils.jsonToBean(data, VipProductRsp.class);
                if (rsp != null && rsp.getData() != null) {
                    productList = rsp.getData();
                    // When several names contain ".life", the last one wins, because each match
                    // overwrites the id, product and index.
                    for (int i = 0; i < productList.size(); i++) {
                        if (productList.get(i).getProductname().contains(".life")) {
                            lifeProductId = productList.get(i).getProductid();

                            selectedProduct = productList.get(i);
                            selectedIndex = i;
                        }
                    }
                    // Hands off to the handler, which builds the pager and checks the coupon after
                    // productList has been replaced.
                    handler.sendEmptyMessage(1000);
                }
            }
        });
    }

    // 视频加载回调
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Loops playback and removes the placeholder background once the first frame can show.
        mediaPlayer.setLooping(true);
        mBackgroundVv.setBackgroundResource(0);
    }

    // 视频完成回调
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        // Restarts playback whenever the player reports completion.
        mBackgroundVv.start();
    }

    // 处理退出动作
    private void handleExit() {
        // The first exit without a coupon flag sets the flag and then either finishes or shows the
        // offer. The offer is shown only to logged-in users outside the charge version. Every
        // later exit finishes directly.
        if (hasCoupon) {
            finish();
        } else {
            hasCoupon = true;
            if (VipManager2.getInstance().isChargeVersion() || !UserSession.getInstance().isLogin()) {
                finish();
            } else {
                showCouponDialog();
            }
        }
    }

    /**
     * Checks the product and both price strings, then parses the prices before showing the pay
     * tip. A non-numeric price shows a toast instead of paying. In the tip, index 1 starts payment
     * and index 0 does nothing.
     */
    private void pay(int position) {
        if (selectedProduct == null) {
            ToastUtils.show(this, "会员信息加载失败，请重试");
            return;
        }
        if (StringUtil.isEmpty(couponPrice) || StringUtil.isEmpty(realPrice)) {
            ToastUtils.show(this, "价格信息异常，请刷新后重试");
            return;
        }
        try {
            final double cp = Double.parseDouble(couponPrice);
            final double rp = Double.parseDouble(realPrice);
            Utils.showPayTip(VipCenterActivity.this, position, new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {
                    switch (index) {
                        case 0: {
                            break;
                        }
                        case 1: {// 跳转支付
                            // Sends the coupon id only when the chosen productId equals the
                            // lifetime product's id; otherwise it sends the literal "0".
                            String id = productId.equals(lifeProductId) ? coupon.id : "0";
                            // Both payers get the same arguments: product name, "2", discounted
                            // price, real price, 1, coupon id, product id, and this activity.
                            if (position == 1) {
                                OrderPayer.getInstance(VipCenterActivity.this)
                                        .pay(selectedProduct.getProductname(), "2", cp, rp, 1, id, selectedProduct.getProductid(), VipCenterActivity.this);
                            } else {
                                AltOrderPayer.getInstance(VipCenterActivity.this)
                                        .pay(selectedProduct.getProductname(), "2", cp, rp, 1, id, selectedProduct.getProductid(), VipCenterActivity.this);
                            }
                            break;
                        }
                    }
                }
            });
        } catch (NumberFormatException e) {
            ToastUtils.show(this, "价格格式错误，请刷新后重试");
            e.printStackTrace();
        }
    }
}
