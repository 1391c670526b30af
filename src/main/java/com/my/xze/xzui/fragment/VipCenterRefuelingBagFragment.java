/*
 * Shows the list of fuel-pack products for VIP members and takes the user through choosing one and
 * paying for it. When the view is created, views are bound, the tip and agreement texts are
 * styled, products are fetched from the server, and click handlers are attached. Picking a list
 * item stores the product's name, list price and pay price in fields, which the pay flow later
 * reads. Paying is allowed only for logged-in users who have accepted the agreement and are
 * already VIP. The chosen pay type then decides which order payer handles the order.
 */
package com.my.xze.xzui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.widget.GradientView;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.common.callback.OnConfirmListener;
import com.my.xze.api.request.ApiHost;
import com.my.xze.api.request.ApiRequest;
import com.my.xze.config.pay.OrderPayer;
import com.my.xze.config.pay.SecondOrderPayer;
import com.my.xze.config.VipManager2;
import com.my.xze.network.requests.bean.VipProductRsp;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.mine.HelpActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.FuelPackageRVAdapter;
import com.my.xze.ui.dialog.ConfirmDialog2;
import com.my.xze.ui.dialog.PayDialog;
import com.my.xze.ui.dialog.ConfirmDialog3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCenterRefuelingBagFragment extends BaseFragment {

    /**
     * The fields below are filled in by bindViews, and price, payPrice and productName stay null
     * until a product has been selected.
     */
    RecyclerView recyclerView;
    FuelPackageRVAdapter adapter;
    int selectedIndex = 0;
    private List<VipProducts> products = new ArrayList<>();

    TextView tipView;
    TextView agreementTv;
    ImageView choiceImage;
    GradientView payButton;
    boolean agreed=false;

    String price;
    String payPrice;
    String productName;
    String couponPrice;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_center_refueling_bag, null);
        ButterKnife.bind(this, view);
        // Registration with RxBus here is matched by the unregister call in onDestroy.
        RxBus.get().register(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void bindViews(View parent) {
        recyclerView = parent.findViewById(R.id.recycler_view);
        tipView = parent.findViewById(R.id.m_tip_tv);
        agreementTv = parent.findViewById(R.id.m_xieyi_tv);
        choiceImage = parent.findViewById(R.id.m_choice_iv);
        payButton = parent.findViewById(R.id.m_pay_tv);
        // Must be set before loadProducts, because selectProduct parses couponPrice as a float
        // when the first product is chosen, and a null value would make the parse throw.
        couponPrice = "0";
        setupTipText();
        setupAdapter();
        loadProducts();
        bindClickListeners();
    }

    private void bindClickListeners() {
        payButton.setOnClickListener(view -> onPayClick(view));
        choiceImage.setOnClickListener(view -> onChoiceClick(view));
    }

    /**
     * Flips the agreement flag and swaps the checkbox icon so it matches the flag.
     */
    private void onChoiceClick(View v) {
        if (agreed) {
            agreed = false;
            choiceImage.setImageResource(R.mipmap.icon_unchoose);
        } else {
            choiceImage.setImageResource(R.mipmap.icon_choice_blue);
            agreed = true;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Three gates are checked in order: login, agreement, then VIP status inside showPayDialog.
     * Every path ends by reporting the click to the tracking helper.
     */
    private void onPayClick(View view) {
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(requireActivity());
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (!agreed) {
            // Ask the user to accept the agreement first, then continue to payment
            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(requireContext());
            // Confirming the dialog does the same job as tapping the checkbox and then goes
            // straight to the pay dialog, so the user does not have to tap pay again.
            confirmDialog2.setOnConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                    agreed = true;
                    showPayDialog();
                }
            });
            confirmDialog2.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        showPayDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void showPayDialog() {
        // This VIP check runs both after the agreement dialog and on the direct path, so
        // non-members never see the pay options.
        if (!VipManager2.getInstance().isVip()) {
            showToast("请先开通会员");
            return;
        }
        PayDialog dialog = new PayDialog(requireContext());
        dialog.setOnPayItemClickListener(payType -> payByType(payType));
        dialog.show();
    }

    private void setupAdapter() {
        adapter = new FuelPackageRVAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, final int position) {
                selectProduct(position);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    /**
     * Copies the chosen product's name and prices into fields that payByType reads later. Picking
     * the row that is already selected returns early and keeps the earlier values.
     */
    private void selectProduct(final int position) {
        if (adapter.getSelectedPosition() == position) return;

        selectedIndex = position;
        price = products.get(position).getRealprice();
        // For every row except the first, the pay price is the product's realprice string
        // unchanged, for example "30".
        payPrice = products.get(position).getRealprice();
        productName = products.get(position).getProductname();

        // The first product is discounted by the coupon amount
        if (position == 0) {
            price = products.get(0).getRealprice();
            float priceF = Float.parseFloat(products.get(0).getRealprice());
            float couponF = Float.parseFloat(couponPrice);
            payPrice = String.valueOf((priceF - couponF));
        }

        payButton.setText("确认协议并支付￥" + payPrice);
        // The adapter's selected position is updated last, and payByType reads the product id from
        // it.
        adapter.setSelectedPosition(position);
    }

    /**
     * Utils.showPayTip is given a callback, and only a result of 1 places an order. Pay type 1
     * goes to OrderPayer and every other type goes to SecondOrderPayer, with the same arguments in
     * both cases.
     */
    private void payByType(final int payType) {
        Utils.showPayTip(requireActivity(), payType, i -> {
            // This cast requires the fragment to be hosted by VipCenterActivity, which is passed
            // to the payer.
            VipCenterActivity vipCenterActivity = (VipCenterActivity) requireActivity();
            // The product id comes from the adapter, while the name and prices come from the
            // fields that selectProduct set.
            String selectId = adapter.getItem(adapter.getSelectedPosition()).getProductid();
            if (i == 1) {
                if (payType == 1) {
                    OrderPayer pay = OrderPayer.getInstance(requireActivity());
                    pay.pay(productName, "7", Double.parseDouble(payPrice), Double.parseDouble(price), 1, "", selectId, vipCenterActivity);
                } else {
                    SecondOrderPayer payOrder = SecondOrderPayer.getInstance(requireActivity());
                    payOrder.pay(productName, "7", Double.parseDouble(payPrice), Double.parseDouble(price), 1, "", selectId, vipCenterActivity);
                }
            }
        });
    }

    /**
     * Requests the product list with fixed request parameters. A reply that can't be parsed, or
     * that has no data, leaves the list unchanged.
     */
    private void loadProducts() {
        final HashMap<String, Object> vipMap = new HashMap<>();
        vipMap.put("apiversion", "0");
        vipMap.put("producttype", "103");
        ApiRequest.request(requireContext(), ApiHost.PRODUCT.getPath(), "10201", vipMap, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                VipProductRsp productRsp = GsonUtils.jsonToBean(s, VipProductRsp.class);
                if (productRsp == null || productRsp.getData() == null) return;
                adapter.setList(productRsp.getData());
                // products is replaced before selectProduct runs, because selectProduct reads
                // prices from this field and not from the adapter.
                products = productRsp.getData();
                // The last item in the list is selected by default.
                selectProduct(adapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Opens the member agreement page and is attached to the 《会员协议》 range of the agreement text.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.start(requireActivity(), "会员协议", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
        }
    };

    /**
     * Shows the quoted consumer-protection clause in a dialog and is attached to the 《消费者权益保护法》
     * range of the tip text.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            ConfirmDialog3 dialog = new ConfirmDialog3(requireActivity());
            dialog.setTitleText("消费者权益保护法");
            dialog.setMessage("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            dialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
        }
    };

    private void setupTipText() {
        String tip = "1.必须开通VIP会员后才可以购买加油包，加油包购买后永久有效\n" +
                "2.加油包在会员有效期内才可以使用，会员过期后无法使用\n" +
                "3.加油包可重复进行购买，容量会相应叠加\n" +
                "4.优先消耗会员积分，会员积分消耗完毕后再消耗加油包积分\n" +
                "5.购买加油包后不支持退款（虚拟产品不支持退款详情请查看《消费者权益保护法》）";
        SpannableStringBuilder tipSp = new SpannableStringBuilder(tip);
        // indexOf finds the first "不支持退款", which is in item 5. That span is 5 characters long, so
        // only this first match turns red.
        int start = tip.indexOf("不支持退款");
        tipSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), start, start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 《消费者权益保护法》 is 10 characters including the brackets, so start + 10 covers the whole title
        // for bold, click and blue.
        start = tip.indexOf("《消费者权益保护法》");
        tipSp.setSpan(new StyleSpan(Typeface.BOLD), start, start + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipSp.setSpan(consumerRightsSpan, start, start + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipSp.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), start, start + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(tipSp);

        agreementTv.setText(Html.fromHtml("开通前请阅读<font color='#9F9F9F'>《会员协议》</font>"));
        tip = "开通前请阅读《会员协议》";
        tipSp = new SpannableStringBuilder(tip);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5490FF"));
        // In "开通前请阅读《会员协议》" the span from index 6 to 12 is exactly 《会员协议》, and both the click and
        // the blue colour apply to it.
        tipSp.setSpan(agreementSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipSp.setSpan(blueSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        // This spanned text replaces the Html text set a few lines earlier, so the colour from
        // that markup no longer shows.
        agreementTv.setText(tipSp);
    }
}
