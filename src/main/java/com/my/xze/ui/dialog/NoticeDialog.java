/*
 * Shows one of two notices in a styled dialog: a platform conduct notice when the type is 1, or a
 * violation warning for any other type. Callers set the type and the violation count before the
 * dialog is first shown, because onCreate reads them once to choose the icon and the texts. Both
 * buttons go through handleClick and then report the tap to the tracking helper. The confirm
 * button also opens the customer service help page when the type is 2.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.config.RemoteConfig;
import com.my.app.R;
import com.my.xze.xzui.activity.mine.HelpActivity;

/**
 * 通知弹框
 */
public class NoticeDialog extends Dialog {
    private TextView confirmText, tipView;
    private ImageView speakIcon, noticeIcon;
    private View closeButton, confirmButton;
    /**
     * Read in onCreate and on confirm: 1 selects the conduct notice, and 2 makes confirm open the
     * customer service help page.
     */
    int noticeType;
    int violationCount;
    Context context;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // Kept for HelpActivity.start, which casts it to Activity, so this dialog must be built
        // with an Activity context.
        this.context = context;
    }

    private void onConfirmClick(View view) {
        handleClick(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleClick(View view) {
        int id = view.getId();
        // Close and confirm both dismiss the dialog; only confirm with type 2 launches the help
        // page first.
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_sure_ll) {
            if (noticeType == 2) {
                HelpActivity.start((Activity) context, "联系客服", "http://support.example/kefu/");
            }
            dismiss();
        }
    }

    private void bindViews(View view) {
        speakIcon = view.findViewById(R.id.m_speak_iv);
        noticeIcon = view.findViewById(R.id.m_notice_iv);
        tipView = view.findViewById(R.id.m_tip_tv);
        confirmText = view.findViewById(R.id.m_sure_tv);
        closeButton = view.findViewById(R.id.m_close_iv);
        confirmButton = view.findViewById(R.id.m_sure_ll);

        closeButton.setOnClickListener(view1 -> onCloseClick(view1));
        confirmButton.setOnClickListener(view1 -> onConfirmClick(view1));
    }

    private void onCloseClick(View view) {
        handleClick(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);

        // The views are looked up from the decor view, so this must run after setContentView has
        // inflated the layout.
        bindViews(getWindow().getDecorView());

        if (noticeType == 1) {
            speakIcon.setVisibility(View.GONE);
            noticeIcon.setImageResource(R.mipmap.icon_notice);
            tipView.setText("本平台始终拥护中国共产党的领导，坚持一个中国原则，坚决抵制任何反动言论，立志建设一个美好的网络环境，您如果在使用中出现不合规发言，平台将在提醒后采取强制封号措施，为了您能正常使用本平台对话，请您在使用中理智文明发言。");
            confirmText.setText("确定");
        } else {
            speakIcon.setVisibility(View.VISIBLE);
            noticeIcon.setImageResource(R.mipmap.icon_speak_tip);
            // Example: with a remote ban limit of 3, a count of 2 shows the warning that names the
            // limit, while a count of 3 or more shows the contact-support text.
            if (violationCount < RemoteConfig.getInstance().getBanNum()) {
                tipView.setText("您的账号存在违规，请注意违规" + RemoteConfig.getInstance().getBanNum() + "次后账号即将封禁。");
            } else {
                tipView.setText("您的账号存在违规，请联系客服解封");
            }
            confirmText.setText("联系客服");
        }
    }

    public void setViolationCount(int violationCount) {
        this.violationCount = violationCount;
    }
}
