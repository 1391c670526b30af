/*
 * Collects a complaint text and an optional contact and submits them through FeedbackRequest.
 * feedbackType() fills both type fields, so a subclass changes what the report is filed as by
 * overriding that one method. A progress dialog covers the request; success thanks the user and
 * closes the page, and failure keeps the typed input for another try.
 */
package com.my.xze.xzui.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.my.app.R;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.FeedbackRequest;
import com.my.xze.utils.StringUtil;
import com.my.xze.xzui.BaseActivity;

/**
 * 投诉举报: the user's complaint and contact, sent as advice (1112) of this page's type.
 */
public class FeedBackActivity extends BaseActivity {

    private EditText adviceEt;
    private EditText contactEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    /** The advice type the complaint is sent under. */
    protected String feedbackType() {
        return "投诉举报";
    }

    @Override
    protected void initView() {
        setTitleBarText("投诉举报");
        adviceEt = findViewById(R.id.m_input_et);
        contactEt = findViewById(R.id.m_contact_et);
        findViewById(R.id.m_commit_tv).setOnClickListener(this::onCommitClicked);
    }

    private void onCommitClicked(View view) {
        String advice = adviceEt.getText().toString().trim();
        // Only the trimmed text is checked, so input made only of spaces is rejected; the contact
        // may be left empty.
        if (StringUtil.isEmpty(advice)) {
            ToastUtils.show(this, "请输入反馈内容!");
            return;
        }
        showCommonDialog("提交中...");
        // feedbackType() fills both type arguments, and the last string argument is always sent
        // empty.
        new FeedbackRequest(this).submit(feedbackType(), feedbackType(), advice, contactEt.getText().toString().trim(), "", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissCommonDialog();
                ToastUtils.show(FeedBackActivity.this, "提交成功，感谢您的反馈!");
                finish();
            }

            @Override
            public void onFailed(String error) {
                dismissCommonDialog();
                ToastUtils.show(FeedBackActivity.this, "提交失败!");
            }
        });
    }
}
