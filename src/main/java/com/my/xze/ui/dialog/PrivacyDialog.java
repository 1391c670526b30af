/*
 * Shows the user agreement and privacy consent dialog at full width and centered, with two
 * tappable links in its body text. Each link opens the matching page in HelpActivity. Agreeing or
 * declining posts a RefreshEvent on the RxBus "refresh" tag, carrying "agree_xieyi" or
 * "refuse_xieyi", and then dismisses the dialog. The outcome therefore reaches bus subscribers
 * rather than a callback. Each tap is also reported to the tracking helper.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.HelpActivity;

/**
 * 隐私协议弹框
 */
public class PrivacyDialog extends Dialog {

    TextView titleView, contentView;
    TextView agreeView, disagreeView;
    /**
     * Used for the app name string and cast to Activity by both link spans, so it must be an
     * Activity.
     */
    Context context;

    public PrivacyDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * This field initialiser runs before the constructor body. The span reads context only when
     * tapped, and by then the constructor has set it.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {//设置文字的点击事件
            HelpActivity.start((Activity) context, "用户协议", Utils.getUserStatementUrl());
            
        GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
    }
    };

    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {//设置文字的点击事件
            HelpActivity.start((Activity) context, "隐私协议", Utils.getPricacyUrl());
            
        GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
    }
    };

    private void onDisagreeClick(View view) {
        // Subscribers can tell the two choices apart only by this string, so it must match what
        // they compare against.
        RxBus.get().post("refresh", new RefreshEvent("refuse_xieyi"));
        dismiss();
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAgreeClick(View view) {
        RxBus.get().post("refresh", new RefreshEvent("agree_xieyi"));
        dismiss();
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);

        Window window = getWindow();
        if (window != null) {
            // The width matches the parent and the height wraps the content; the window is
            // centered and uses IOSAnimStyle for its animation.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }

        titleView = findViewById(R.id.m_title_tv);
        contentView = findViewById(R.id.content);
        agreeView = findViewById(R.id.agreement);
        disagreeView = findViewById(R.id.disagreement);
        titleView.setText("欢迎使用"+context.getString(R.string.app_name));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("感谢您选择并信赖我们的产品！为保障您的隐私与个人信息安全，我们将始终采用互联网行业通用的技术手段及数据安全防护措施。关于具体的保护细则，您可通过查阅完整的《用户协议》和《隐私协议》进行深入了解。若您认可上述内容，请点击 \u201c同意并继续\u201d，开启我们的服务体验。");
        // 设置部分文字颜色
        ForegroundColorSpan userAgreementColor=new ForegroundColorSpan(Color.parseColor("#5490FF"));//前景色,除此之外还有背景色
        ForegroundColorSpan privacyColor=new ForegroundColorSpan(Color.parseColor("#5490FF"));//前景色,除此之外还有背景色

        // The offsets are fixed character positions in the text above, and the end index is
        // exclusive. Rewording anything before or inside the two titles shifts what the links and
        // colours cover, so the offsets must be recounted.
        spannableStringBuilder.setSpan(userAgreementSpan,77,83, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan,84, 90,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A separate colour span object is used for each range, because setting the same span
        // object again moves it rather than adding a second range.
        spannableStringBuilder.setSpan(userAgreementColor, 77, 83, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacyColor, 84, 90, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置部分文字点击事件
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just before this line, is what delivers taps to the clickable
        // spans. Without it the links would only be coloured.
        contentView.setText(spannableStringBuilder);
        agreeView.setOnClickListener(view -> onAgreeClick(view));
        disagreeView.setOnClickListener(view -> onDisagreeClick(view));
    }

}
