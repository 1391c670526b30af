/*
 * Shows membership products handed in through the fragment arguments as a horizontal list, holds
 * the highlighted product's name, id and prices in fields, and starts a purchase through one of
 * two payers. onCreateView registers with RxBus and calls initViews, which indexes product names
 * by formatted price and lets setupProducts sort the list and load the first entry. selectProduct
 * and showCoupon recompute payPrice from the listed price and any coupon, and the pay button text
 * mirrors it. A pay tap passes login and agreement checks before startPay; "refresh" bus events
 * reset the coupon, reselect the first product or sync the checkbox.
 */
package com.my.xze.xzui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.widget.GradientView;
import com.my.xze.config.pay.AlipayPayer;
import com.my.xze.config.pay.OrderPayer;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.CouponInfos;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.mine.HelpActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.VipProductAdapter;
import com.my.xze.ui.dialog.ConfirmDialog2;
import com.my.xze.ui.dialog.MembershipDialog;
import com.my.xze.ui.dialog.PayDialog;
import com.my.xze.ui.dialog.ConfirmDialog3;
import com.my.xze.common.callback.OnConfirmListener;
import com.my.xze.api.callback.ItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCenterNewFragment extends BaseFragment {

    /**
     * View fields are looked up by id in initViews; every method that touches them assumes
     * onCreateView has already run.
     */
    RecyclerView productList;
    TextView descTv;
    /**
     * Prices are decimal strings parsed with Float or Double when used. payPrice is the amount
     * charged, originalPrice the undiscounted price sent alongside it, and couponPrice the coupon
     * amount, "0" when no coupon applies.
     */
    String productName, productId, title, realPrice, payPrice, originalPrice, couponPrice;
    /**
     * subscribeType is 1 for auto-renewing products; a null issubscribe on the product is read as
     * 0.
     */
    private int quantity, duration, subscribeType;
    private List<VipProducts> products = new ArrayList<>();
    /**
     * First product named exactly "mix.life" after sorting, and its index; they stay null and -1
     * when there is none, which disables the coupon repricing in showCoupon.
     */
    private VipProducts mixProduct = null;
    private int mixIndex = -1;
    private int selectedIndex = -1;
    /**
     * Id of the last product whose name contains ".life", or null; coupon discounts are only
     * subtracted and sent when the selected productId equals it.
     */
    private String lifeProductId;
    VipProductAdapter adapter;
    // formatted price -> product name
    HashMap<String, String> couponNameMap = new HashMap<>();
    /**
     * Coupon currently shown; its id goes out with a payment, and it is cleared after a successful
     * purchase.
     */
    CouponInfos coupon;
    TextView couponNameTv;
    TextView couponPriceTv;
    TextView tipTv;
    ImageView choiceIv;
    TextView agreementTv;
    LinearLayout couponLayout;
    CountdownView countdownView;
    GradientView payView;
    TextView equityTv;
    /**
     * Agreement checkbox state; while it is false, onPayClick asks for confirmation before paying.
     */
    boolean agreed = false;
    /**
     * Loads the product at index into the selection fields and redraws the list. Calling it for
     * the index already highlighted does nothing, so a caller that needs a price refresh in that
     * case must do it itself, as onRefresh does.
     */
    private void selectProduct(int index) {
        if (adapter.selectedPosition != index) {
            selectedIndex = index;
            // originalPrice keeps the listed price before any coupon is subtracted below.
            originalPrice = payPrice = products.get(index).getRealprice();
            productName = products.get(index).getProductname();
            productId = products.get(index).getProductid();
            title = products.get(index).getTitle();
            realPrice = products.get(index).getRealprice();
            quantity = products.get(index).getQuantity();
            duration = products.get(index).getDuration();
            if (products.get(index).getIssubscribe() != null) {
                subscribeType = products.get(index).getIssubscribe();
            } else {
                subscribeType = 0;
            }
            // Auto-renewing products are charged the listed price; the coupon is only subtracted
            // for one-off purchases.
            if (subscribeType == 1) {
                payView.setText("确认协议并支付￥" + payPrice);
            } else {
                if (productId.equals(lifeProductId)) {
                    // Example: realprice "68" with couponPrice "10" gives 68.0 - 10.0, so payPrice
                    // becomes "58.0"; with couponPrice "0" it becomes "68.0", the float form with
                    // a decimal point.
                    payPrice = String.valueOf(Float.parseFloat(products.get(index).getRealprice()) - Float.parseFloat(couponPrice));
                } else {
                    payPrice = products.get(index).getRealprice();
                }
                payView.setText("确认协议并支付￥" + payPrice);
            }
            refreshDescText();
            setAgreementText(subscribeType);
            // selectedPosition is both the highlight and the guard tested at the top, so it is set
            // only after the fields are updated.
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Clickable part of the agreement line that opens the membership agreement page and records
     * the tap.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(requireActivity(), "会员协议", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    ClickableSpan autoPayAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(requireActivity(), "自动扣款协议", Utils.getAutoCostUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            // Shows a fixed legal text with a single dismiss button that has no listener.
            ConfirmDialog3 dialog3 = new ConfirmDialog3(requireActivity());
            dialog3.setTitleText("消费者权益保护法");
            dialog3.setMessage("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。");
            dialog3.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog3.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    ClickableSpan membershipRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            showMembershipDialog();
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    /**
     * Pays the selected auto-renewing product through AlipayPayer, passing "2" where the one-off
     * path passes "1". The coupon id stays "0" unless the formatted payPrice is a key in
     * couponNameMap, the product is the ".life" product and a coupon is held.
     */
    private void payAlipay() {
        String couponId = "0";
        // The key is built with the same Utils.setFormat("0", ...) call used when entries are
        // stored, so a stored price and payPrice produce matching keys.
        if (couponNameMap.get(Utils.setFormat("0", payPrice)) != null) {
            if (productId.equals(lifeProductId)) {
                if (coupon != null) {
                    couponId = String.valueOf(coupon.id);
                }
            }
        }
        AlipayPayer.getInstance(requireActivity()).pay(
                productName,
                "2",
                Double.parseDouble(payPrice),
                Double.parseDouble(originalPrice),
                1,
                couponId,
                productId,
                requireActivity()
        );
    }

    /**
     * Cancelable by touching outside, so no close handler is needed.
     */
    private void showMembershipDialog() {
        Dialog membershipDialog = new MembershipDialog(requireActivity());
        membershipDialog.setCanceledOnTouchOutside(true);
        membershipDialog.show();
    }

    /**
     * Flips agreed and swaps the checkbox icon so both stay in step.
     */
    private void toggleAgree(View view) {
        if (agreed) {
            choiceIv.setImageResource(R.mipmap.icon_unchoose);
            agreed = false;
        } else {
            choiceIv.setImageResource(R.mipmap.icon_choice_blue);
            agreed = true;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The list is put in the Bundle through a cast, so it must be a Serializable implementation
     * such as ArrayList or the cast throws ClassCastException.
     */
    public static VipCenterNewFragment newInstance(List<VipProducts> products) {
        Bundle args = new Bundle();
        args.putSerializable("key", (Serializable) products);
        VipCenterNewFragment fragment = new VipCenterNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The span offsets are fixed character positions in the literal text, so rewording either
     * string means recomputing them. Both branches reuse the same ClickableSpan fields.
     */
    private void setAgreementText(int subscribeType) {
        if (subscribeType == 1) {
            String str1 = new String("开通前请阅读《会员协议》和《续费协议》");
            SpannableStringBuilder style = new SpannableStringBuilder(str1);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            style.setSpan(this.userAgreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(this.autoPayAgreementSpan, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(span, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(span1, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it the
            // links show their color but do nothing.
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTv.setText(style);
        } else {
            String str1 = new String("开通前请阅读《会员协议》");
            SpannableStringBuilder style = new SpannableStringBuilder(str1);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            style.setSpan(this.userAgreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(span, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTv.setText(style);
        }
    }

    /**
     * Auto-renewing products go to payAlipay, after a one-time privacy notice whose acceptance is
     * stored under "alipay_pay_tip" so later purchases skip it. Other products open PayDialog to
     * choose a method, then a confirmation from Utils.showPayTip, where which == 1 proceeds and
     * item == 1 picks OrderPayer over AlipayPayer.
     */
    private void startPay() {
        if (TextUtils.equals("1", String.valueOf(subscribeType))) {
            boolean isShowTip = (boolean) SPUtils.get("alipay_pay_tip", false);
            if (isShowTip) {
                payAlipay();
            } else {
                String str = getString(R.string.app_name) + "应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息：不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://opendocs.alipay.com/common/02kiq3";
                Utils.showTip(requireActivity(), str, "不同意", "同意", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int item) {
                        // Only the second button, item 1, counts as consent; any other choice
                        // leaves the flag unset and no payment starts.
                        if (item == 1) {
                            SPUtils.put("alipay_pay_tip", true);
                            payAlipay();
                        }
                    }
                });
            }
        } else {
            PayDialog payDialog = new PayDialog(requireActivity());
            payDialog.setOnPayItemClickListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int item) {
                    Utils.showPayTip(requireActivity(), item, new ItemClickListener() {
                        @Override
                        public void onItemsClick(int which) {
                            // Assumes the host activity is VipCenterActivity; any other host
                            // throws ClassCastException here.
                            VipCenterActivity activity = (VipCenterActivity) requireActivity();
                            if (which == 1) {
                                String couponId = "0";
                                if (couponNameMap.get(Utils.setFormat("0", payPrice)) != null) {
                                    // When payPrice is a coupon-discounted price that showCoupon
                                    // stored, this maps it back to the product's name before the
                                    // order is placed.
                                    productName = couponNameMap.get(Utils.setFormat("0", payPrice));
                                    if (productId.equals(lifeProductId)) {
                                        if (coupon != null) {
                                            couponId = String.valueOf(coupon.id);
                                        }
                                    }
                                }
                                if (item == 1) {
                                    OrderPayer.getInstance(requireActivity()).pay(
                                            productName,
                                            "1",
                                            Double.parseDouble(payPrice),
                                            Double.parseDouble(originalPrice),
                                            1,
                                            couponId,
                                            productId,
                                            activity
                                    );
                                } else {
                                    AlipayPayer.getInstance(requireActivity()).pay(
                                            productName,
                                            "1",
                                            Double.parseDouble(payPrice),
                                            Double.parseDouble(originalPrice),
                                            1,
                                            couponId,
                                            productId,
                                            activity
                                    );
                                }
                            }
                        }
                    });
                }
            });
            payDialog.show();
        }
    }

    /**
     * Builds the notice text and styles three phrases found with indexOf, so the spans follow the
     * wording as long as each phrase stays; the added lengths 5, 10 and 4 are the lengths of those
     * phrases. indexOf returns the first match, which for 会员权益 is on the last line; a missing
     * phrase gives -1 and setSpan throws.
     */
    private void setNoticeText() {
        String str1 = new String("1、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》)\n2、若开通会员后10分钟内会员仍然没有到账，请跳转会员中心界面刷新会员或联系客服。\n3、会员时长中,1个月=30天。\n4、如有其他疑问，请联系客服\n5、查看会员权益");
        SpannableStringBuilder style = new SpannableStringBuilder(str1);
        int index1 = str1.indexOf("不支持退款");
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), index1, index1 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int rights = str1.indexOf("《消费者权益保护法》");
        style.setSpan(new StyleSpan(Typeface.BOLD), rights, rights + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(consumerRightsSpan, rights, rights + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), rights, rights + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int memberRights = str1.indexOf("会员权益");
        style.setSpan(new StyleSpan(Typeface.BOLD), memberRights, memberRights + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(membershipRightsSpan, memberRights, memberRights + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), memberRights, memberRights + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(style);
    }

    /**
     * Logged-out users get a login prompt. Logged-in users who have not ticked the box see
     * ConfirmDialog2, whose confirm ticks it and pays; otherwise startPay runs at once.
     */
    private void onPayClick(View view) {
        if (UserSession.getInstance().isLogin()) {
            if (!agreed) {
                ConfirmDialog2 dialog = new ConfirmDialog2(requireActivity());
                dialog.setSubscribeType(subscribeType);
                dialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        choiceIv.setImageResource(R.mipmap.icon_choice_blue);
                        agreed = true;
                        startPay();
                    }
                });
                dialog.show();
                // This branch records the tap itself and returns, so the tracking call at the end
                // runs only for the other two branches.
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            startPay();
        } else {
            Utils.showTip(requireActivity(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                @Override
                public void onItemsClick(int item) {
                    if (item == 1) {
                        Utils.goLogin(requireActivity());
                    }
                }
            });
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEquityClick(View view) {
        showMembershipDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The renewal line is visible only for auto-renewing products and quotes the selected
     * product's listed price and duration in days.
     */
    private void refreshDescText() {
        if (String.valueOf(subscribeType).equals("1")) {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText("到期后以" + realPrice + "元续费，会员延长" + duration + "天");
        } else {
            descTv.setVisibility(View.GONE);
        }
    }

    private void onProductClick(BaseQuickAdapter adapter, View view, int position) {
        selectProduct(position);
    }

    /**
     * Sorts by duration descending, so index 0 is the longest plan; durations 30, 365 and 90
     * become 365, 90, 30. It then loads index 0 into the fields directly rather than through
     * selectProduct and attaches the adapter with a horizontal layout.
     */
    private void setupProducts() {
        if (products != null && !products.isEmpty()) {
            products.sort((o1, o2) -> Integer.compare(o2.getDuration(), o1.getDuration()));
            for (int i1 = 0; i1 < products.size(); i1++) {
                // There is no break, so with several ".life" products the last one in sorted order
                // wins.
                if (products.get(i1).getProductname().contains(".life")) {
                    lifeProductId = products.get(i1).getProductid();
                }
            }
            payPrice = products.get(0).getRealprice();
            productName = products.get(0).getProductname();
            productId = products.get(0).getProductid();
            title = products.get(0).getTitle();
            realPrice = products.get(0).getRealprice();
            quantity = products.get(0).getQuantity();
            duration = products.get(0).getDuration();

            if (products.get(0).getIssubscribe() != null) {
                subscribeType = products.get(0).getIssubscribe();
            } else {
                subscribeType = 0;
            }
            if (subscribeType == 1) {
                payView.setText("确认协议并支付￥" + payPrice);
            } else {
                payPrice = products.get(0).getRealprice();
                payView.setText("确认协议并支付￥" + payPrice);
            }
            // Set after payPrice, so at start both hold the listed price of the first product.
            originalPrice = payPrice;
            setAgreementText(subscribeType);
            refreshDescText();
        }
        // This search runs outside the emptiness check; a null list throws here and the exception
        // reaches the catch in initViews.
        for (int i = 0; i < this.products.size(); i++) {
            if (products.get(i).getProductname().equals("mix.life")) {
                mixProduct = products.get(i);
                mixIndex = i;
                break;
            }
        }
        // The adapter receives the already sorted list, so tapped positions match the indexes into
        // products used by selectProduct.
        adapter = new VipProductAdapter(getContext());
        adapter.setOnItemClickListener((baseAdapter, view, position)
                -> onProductClick(baseAdapter, view, position));
        adapter.setNewData(products);
        productList.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        productList.setLayoutManager(mLayoutManager);
    }

    private void bindClickListeners() {
        payView.setOnClickListener(view -> onPayClick(view));
        choiceIv.setOnClickListener(view -> toggleAgree(view));
        equityTv.setOnClickListener(view -> onEquityClick(view));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView; each newly created view
        // registers again.
        View view = inflater.inflate(R.layout.fragment_vip_center_new, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    /**
     * Events arrive on the main thread. "pay_vip_success" drops the coupon and reprices index 0,
     * "coupon_over", posted when the countdown ends, hides the coupon row, and "REFRESH_AGREE"
     * syncs the checkbox.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // "coupon_pay" selects index 0, updating both the highlight and the price fields.
        if (event.type.equals("coupon_pay")) {
            if (adapter != null && products != null && !products.isEmpty()) {
                selectProduct(0);
            }
        } else if (event.type.equals("pay_vip_success")) {
            couponLayout.setVisibility(View.GONE);
            couponPrice = "0";
            coupon = null;
            // selectProduct ignores the index already highlighted, so when index 0 is selected the
            // price is recomputed here directly; with realprice "68" and couponPrice now "0" the
            // button shows "68.0".
            if (adapter.selectedPosition != 0) {
                selectProduct(0);
            } else {
                payPrice = String.valueOf(Float.parseFloat(products.get(0).getRealprice()) - Float.parseFloat(couponPrice));
                payView.setText("确认协议并支付￥" + payPrice);
            }
        } else if (event.type.equals("coupon_over")) {
            couponLayout.setVisibility(View.GONE);
        } else if (event.type.equals("REFRESH_AGREE")) {
            setAgree(event.isAgree());
        }
    }

    /**
     * Finds each view, reads the product list from the arguments and fills couponNameMap from the
     * still unsorted list, which works because keys do not depend on order. couponPrice is set to
     * "0" before setupProducts so the subtraction in selectProduct starts with a number. Any
     * exception on the way shows a toast, yet the notice text and click listeners are still set.
     */
    public void initViews(View view) {
        productList = (RecyclerView) view.findViewById(R.id.m_vip_gv);
        descTv = (TextView) view.findViewById(R.id.tv_desc);
        couponNameTv = (TextView) view.findViewById(R.id.m_coupon_name_tv);
        couponPriceTv = (TextView) view.findViewById(R.id.m_coupon_price_tv);
        tipTv = (TextView) view.findViewById(R.id.m_tip_tv);
        choiceIv = (ImageView) view.findViewById(R.id.m_choice_iv);
        agreementTv = (TextView) view.findViewById(R.id.m_xieyi_tv);
        couponLayout = (LinearLayout) view.findViewById(R.id.m_get_coupon_ll);
        countdownView = (CountdownView) view.findViewById(R.id.m_coupon_time_tv);
        payView = (GradientView) view.findViewById(R.id.m_pay_tv);
        equityTv = (TextView) view.findViewById(R.id.m_equity_tv);
        try {
            // getArguments() is null when the fragment was not built through newInstance; the
            // resulting exception is turned into a toast by the catch below.
            products = (List<VipProducts>) getArguments().getSerializable("key");
            couponPrice = "0";
            if (products != null) {
                for (int i1 = 0; i1 < products.size(); i1++) {
                    couponNameMap.put(Utils.setFormat("0", products.get(i1).getRealprice()), products.get(i1).getProductname());
                }
            }
            setupProducts();
        } catch (Exception e) {
            showToast("数据异常");
        }
        setNoticeText();
        bindClickListeners();
    }

    /**
     * Highlights index 0 first, then, for non-VIP users only, shows the coupon row, records the
     * coupon and starts a countdown to end_time. A coupon already past end_time hides the row and
     * changes nothing else.
     */
    public void showCoupon(CouponInfos info) {
        if (products != null && !products.isEmpty()) {
            selectProduct(0);
        }
        if (!VipManager2.getInstance().isVip()) {
            coupon = info;
            couponLayout.setVisibility(View.VISIBLE);
            couponPriceTv.setText("" + Utils.setFormat("#.##", coupon.price));
            couponNameTv.setText(coupon.desc);

            if (StringUtil.isEmpty(coupon.end_time)) {
                // An empty end_time becomes "0", which makes the remaining time negative so the
                // coupon is hidden below.
                coupon.end_time = "0";
            }
            // end_time is in seconds, so the current time is converted from milliseconds; an
            // end_time 5000 seconds ahead gives duration 5000 and a countdown of 5,000,000 ms
            // below.
            long duration = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
            if (duration < 0) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            couponPrice = coupon.price;
            if (mixIndex >= 0) {
                // Example: mix.life at "68" with a coupon of "10" stores the formatted form of
                // "58.0" against "mix.life", so the payment paths can find the discounted price in
                // couponNameMap.
                couponNameMap.put(Utils.setFormat("0", (Float.parseFloat(products.get(mixIndex).getRealprice()) - Float.parseFloat(coupon.price)) + ""), products.get(mixIndex).getProductname());
            }
            // The pay button is only repriced here when the mix product is highlighted; otherwise
            // the new couponPrice is used for the ".life" product the next time selectProduct
            // loads it.
            if (mixProduct != null && mixIndex == adapter.selectedPosition) {
                originalPrice = mixProduct.getRealprice();
                payPrice = (Float.parseFloat(mixProduct.getRealprice()) - Float.parseFloat(couponPrice)) + "";
                payView.setText("确认协议并支付￥" + payPrice);
            }

            // Computes the coupon's total lifespan. Lifespans under one day (86400 s) get
            // identical builder settings; only longer ones show the days.
            long seconds = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            if (seconds < 3600) {

                builder.setShowDay(false).setShowHour(true).setShowMinute(true)
                        .setShowSecond(true).setShowMillisecond(false);
            } else if (seconds >= 3600 && seconds < 86400) {
                builder.setShowDay(false).setShowHour(true).setShowMinute(true)
                        .setShowSecond(true).setShowMillisecond(false);
            } else {
                builder.setShowDay(true).setShowHour(true).setShowMinute(true)
                        .setShowSecond(true).setShowMillisecond(false);
            }
            DynamicConfig dynamicConfig = builder.build();
            countdownView.dynamicShow(dynamicConfig);
            // start takes milliseconds while duration is in seconds, hence the factor of 1000.
            countdownView.start(duration * 1000);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Posts coupon_over on the refresh tag, which onRefresh handles by hiding the
                    // coupon row.
                    RxBus.get().post("refresh", new RefreshEvent("coupon_over"));
                }
            });
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag and icon together without recording a tap; onRefresh calls it for
     * REFRESH_AGREE events.
     */
    public void setAgree(boolean isAgree) {
        agreed = isAgree;
        if (isAgree) {
            choiceIv.setImageResource(R.mipmap.icon_choice_blue);
        } else {
            choiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
    }
}
