/*
 * Shows a consent screen before the app is used: a greeting with the app name, a sentence whose
 * two bracketed titles are tappable links, and a permission explanation whose closing mention of
 * the privacy policy is also a link. Both privacy links share one span that opens HelpActivity on
 * the policy URL. Agreeing posts an "agree_xieyi" RefreshEvent on the RxBus "refresh" tag.
 * Cancelling or pressing back posts "refuse_xieyi". Each path then finishes the activity, so
 * listeners on that tag decide what follows.
 */
package com.my.xze.xzui.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.mine.HelpActivity;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

    TextView nameTv;
    TextView xieyiTv;
    TextView cancelTv;
    TextView sureTv;
    TextView contentTv;

    /**
     * Opens the privacy policy page, titled with the app name. The same instance is attached to
     * both the link sentence and the permission text.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this, "用户服务条款", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    protected void initView() {
        nameTv = findViewById(R.id.m_name_tv);
        xieyiTv = findViewById(R.id.m_xieyi_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        contentTv = findViewById(R.id.m_content_tv);

        nameTv.setText("感谢您使用" + getString(R.string.app_name));

        // The span offsets below are fixed character indexes into this exact string, so rewording
        // it means recounting them.
        String str = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // 9..15 covers 《隐私政策》, 16..22 covers 《用户协议》
        ForegroundColorSpan privacerSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacerSpan,9,15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan userSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userSpan,16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the colored
        // text would not respond to touches.
        xieyiTv.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiTv.setText(builder);

        String mStr = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/ICCID）、设备序列号（MEID）、产品序列号（SN码）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                        "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                        "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                        "    5.其它权限请查看隐私政策详情。");
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(mStr);
        // link on "隐私政策" near the end of the text
        ForegroundColorSpan mSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The offsets count back from the end. The trailing "详情。" takes three characters, so
        // length-7 to length-3 covers the four characters of 隐私政策. Only the tail of the text has
        // to keep that shape; the earlier items can change freely.
        mBuilder.setSpan(privacySpan, mStr.length() - 7, mStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(mSpan,mStr.length() - 7, mStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(mBuilder);

        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /**
     * Back is handled like cancel, so the listener on the "refresh" tag always receives a
     * decision.
     */
    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new RefreshEvent("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and cancel views register this listener. The click is tracked after
        // whichever branch has run.
        int id = v.getId();
        if (id == R.id.m_cancle_tv) {
            RxBus.get().post("refresh", new RefreshEvent("refuse_xieyi"));
            finish();
        } else if (id == R.id.m_sure_tv) {
            RxBus.get().post("refresh", new RefreshEvent("agree_xieyi"));
            finish();
        }

        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");

    }

}
