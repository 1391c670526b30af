/*
 * Fills the coupon layout from the coupon and product handed in before show, then sends the user's
 * taps to one ToggleListener. The agreement tick flips a local flag and reports it. Each pay
 * button closes the dialog before reporting which method was picked. Whether the box was ticked is
 * left to the listener, which received it through onToggle.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.api.callback.ToggleListener;
import com.my.xze.network.requests.bean.CouponInfos;
import com.my.xze.network.requests.bean.VipProducts;

/**
 * The coupon offered when leaving the VIP screen: the coupon and the product it takes off, the agreement
 * box (onToggle) and the two ways to pay it (onItemsClick: 1 WeChat Pay, 2 Alipay).
 */
public class CouponDialog extends Dialog {
    private CouponInfos coupon;
    private VipProducts product;
    private ToggleListener listener;
    private boolean agreed;

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public void setProduct(VipProducts product) {
        this.product = product;
    }

    public void setToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setCoupon and setToggleListener must be called before show, because coupon's fields and
        // the listener are used below without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        ((TextView) findViewById(R.id.m_coupon_name_tv)).setText(coupon.desc);
        ((TextView) findViewById(R.id.m_coupon_price_tv)).setText("￥" + coupon.price);
        // The product is optional; without it the layout's own title text stays.
        if (product != null) {
            ((TextView) findViewById(R.id.m_title_tv)).setText(product.getTitle());
        }
        ImageView choice = findViewById(R.id.m_choice_iv);
        choice.setOnClickListener(v -> {
            // The flag starts false in each new dialog, so the first tap ticks the box and reports
            // true.
            agreed = !agreed;
            choice.setImageResource(agreed ? R.mipmap.icon_choice_blue : R.mipmap.icon_unchoose);
            listener.onToggle(agreed);
        });
        findViewById(R.id.m_wechat_pay_tv).setOnClickListener(v -> pay(1));
        findViewById(R.id.m_alipay_tv).setOnClickListener(v -> pay(2));
        findViewById(R.id.m_close_iv).setOnClickListener(v -> dismiss());
    }

    /**
     * The dialog is dismissed first, so it is already closing when the listener starts the
     * payment.
     */
    private void pay(int position) {
        dismiss();
        listener.onItemsClick(position);
    }
}
