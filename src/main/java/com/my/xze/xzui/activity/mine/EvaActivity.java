/*
 * Collects a satisfaction rating and a free-text comment and submits them as feedback. The rating
 * listener keeps score as the rating in string form, and the text watcher keeps content and the
 * n/200 counter in step with the input. On submit the code requires a score and sends users who
 * are not logged in to PreLoginActivity. Otherwise it shows a progress dialog while
 * FeedbackRequest runs and closes the page only on success.
 */
package com.my.xze.xzui.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.FeedbackRequest;
import com.my.xze.network.db.UserSession;
import com.my.app.R;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

public class EvaActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleTv;
    private SimpleRatingBar ratingBar;
    private EditText inputEt;
    private TextView limitTv;
    private View backButton;
    private View submitButton;
    /**
     * Stays null until the rating changes; the submit check treats null as no rating given.
     */
    String score;
    String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(EvaActivity.this, rootLayout);
        titleTv.setText("满意度测评");

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content = inputEt.getText().toString();
                // Counts the characters of the whole text; for example, five typed characters show
                // 5/200.
                limitTv.setText(content.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Converts the float to a string, so a rating of 4 is stored as 4.0.
                score = rating + "";
            }
        });
    }


    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);
        ratingBar = rootView.findViewById(R.id.m_eva_star);
        inputEt = rootView.findViewById(R.id.m_input_et);
        limitTv = rootView.findViewById(R.id.m_limit_tv);
        backButton = rootView.findViewById(R.id.m_back_iv);
        submitButton = rootView.findViewById(R.id.m_eva_tv);
        backButton.setOnClickListener((View view) -> {
            onBackClicked(view);
        });
        submitButton.setOnClickListener((View view) -> {
            onSubmitClicked(view);
        });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv: {
                finish();
                break;
            }
            case R.id.m_eva_tv: {
                // The rating is checked before login, so a user without a score is never sent to
                // PreLoginActivity.
                if (StringUtil.isEmpty(score)) {
                    ToastUtils.show(this, "请给满意度打分!");
                    return;
                }
                if (!UserSession.getInstance().isLogin()) {
                    PreLoginActivity.start(this);
                    return;
                }
                // Both callbacks dismiss this dialog, so it closes whatever the outcome.
                showCommonDialog("提交中...");
                submitFeedback();
                break;
            }
        }
    }

    private void submitFeedback() {
        // Score and comment go in one field joined by a bar, for example 4.0|Great service.
        new FeedbackRequest(this).submit("满意度测评", "满意度", score + "|" + content, "", "", new ApiCallback() {
            @Override
            public void onFailed(String error) {
                // On failure the page stays open with its input, so the user can submit again.
                ToastUtils.show(EvaActivity.this, "满意度提交失败!");
                dismissCommonDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissCommonDialog();
                ToastUtils.show(EvaActivity.this, "满意度测评已提交!");
                finish();
            }
        });
    }

    private void onSubmitClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
