/*
 * Shows the withdrawable commission, a derived balance passed in by the caller, and a styled FAQ
 * text. It offers three actions: back finishes, the cash button either says there is nothing to
 * withdraw or offers a jump to WeChat customer service, and the bill button opens ConsumeActivity.
 * initView reads the Intent extras "cash_money" and "money" into fields that onViewClicked later
 * reads, so initView must run before any click. Each click goes through a wrapper that runs
 * onViewClicked and then reports to the tracking helper.
 */
package com.my.xze.xzui.activity.task;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.config.RemoteConfig;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CashActivity extends BaseActivity {

    private LinearLayout m_root_ll;
    private TextView m_title_tv;
    private View m_back_iv;
    private View m_cash_tv;
    private View m_bill_tv;
    private TextView m_cash_money_tv;
    private TextView m_money_tv;
    private TextView m_tip_tv;
    /**
     * Kept as the raw strings from the Intent; initView puts "0" in place of a missing or empty
     * value.
     */
    String cashMoney, totalMoney;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, m_root_ll);
        m_title_tv.setText("提现");

        cashMoney = getIntent().getStringExtra("cash_money");
        totalMoney = getIntent().getStringExtra("money");
        if (StringUtil.isEmpty(cashMoney)) {
            cashMoney = "0";
        }
        if (StringUtil.isEmpty(totalMoney)) {
            totalMoney = "0";
        }
        m_cash_money_tv.setText(cashMoney);
        // The "" prefix turns whatever Utils.cut returns into a String for setText.
        m_money_tv.setText("" + Utils.cut(totalMoney, cashMoney, 0));


        String config = RemoteConfig.getInstance().getProxyReward();
        // split[1] needs at least one ';' in the remote config; otherwise this throws
        // ArrayIndexOutOfBoundsException and initView stops before the tip text is set.
        String[] split = config.split(";");
        String.format(getString(R.string.commission_rate), Utils.multiply(split[1], "100", 0));

        String content = "1、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n2、为什么我邀请的人充值后，我没有佣金？\n(1)被邀请人需要是没有使用过本产品的新用户。\n(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n(3)需要通过本页面进行转发或生成专属海报推广才有效\n\n";
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Span offsets are fixed character indices into content: 0–7 and 28–51 are bold, while
        // 7–28 and 51–132 get second_color. Editing the text means recounting them, and an end
        // past content's length makes setSpan throw.
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 7, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 28, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_color)), 7, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_color)), 51, 132, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets any clickable spans in the text respond to taps.
        m_tip_tv.setMovementMethod(LinkMovementMethod.getInstance());
        m_tip_tv.setText(ssb);
    }

    private void bindViews(View view) {
        m_root_ll = view.findViewById(R.id.m_root_ll);
        m_title_tv = view.findViewById(R.id.m_title_tv);
        m_cash_money_tv = view.findViewById(R.id.m_cash_money_tv);
        m_money_tv = view.findViewById(R.id.m_money_tv);
        m_tip_tv = view.findViewById(R.id.m_tip_tv);

        m_back_iv = view.findViewById(R.id.m_back_iv);
        m_cash_tv = view.findViewById(R.id.m_cash_tv);
        m_bill_tv = view.findViewById(R.id.m_bill_tv);
        m_back_iv.setOnClickListener(this::onBackClick);
        m_cash_tv.setOnClickListener(this::onCashClick);
        m_bill_tv.setOnClickListener(this::onBillClick);
    }

    private void onCashClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBillClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_cash_tv) {
            // cashMoney is parsed at click time: "0" and "0.00" both give 0 and show the
            // nothing-to-withdraw tip, while a non-numeric extra throws NumberFormatException.
            if (Float.parseFloat(cashMoney) == 0) {
                Utils.showTip2(this, null, "暂无佣金可提现，快去分享赚佣金吧!", "知道了", 0, R.color.theme_color, null);
                return;
            }
            Utils.showTip2(this, "温馨提示", "请在“用户中心->联系客服”中联系客服进行提现!", "联系客服", 0, R.color.theme_color, new ItemClickListener() {
                @Override
                public void onItemsClick(int pos) {
                    // A new WeChat API object is created on each confirm tap. The request is sent
                    // only when the installed WeChat reports a supported API level at or above the
                    // threshold below; otherwise a toast asks the user to install or update
                    // WeChat.
                    IWXAPI api = WXAPIFactory.createWXAPI(CashActivity.this, "YOUR_WECHAT_APP_ID");
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID"; // 企业ID
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    } else {
                        ToastUtils.show(CashActivity.this, "请安装或更新到最新版微信!");
                    }
                }
            });
        } else if (id == R.id.m_bill_tv) {
            startActivity(new Intent(this, ConsumeActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }
}
