/*
 * compare reads both fields and stops with a toast unless both pass the empty check. It walks the
 * rewrite one char at a time and asks whether that char occurs anywhere in the original. Each hit
 * is counted and coloured red, and the count over the rewrite's length becomes the percentage.
 * Order and position are ignored, so only which characters are shared counts.
 */
package com.my.xze.xzui.activity.home;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

/**
 * The rewrite compare page (the tool search's "-5" entry): the original and the rewritten text are
 * put side by side; the share of the rewrite's characters found in the original is shown as the
 * similarity, and those characters are coloured in the rewrite.
 */
public class CompareActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private EditText originalEdit;
    private EditText rewriteEdit;
    private TextView similarityText;
    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compare;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        originalEdit = findViewById(R.id.m_original_et);
        rewriteEdit = findViewById(R.id.m_rewrite_et);
        similarityText = findViewById(R.id.m_similarity_tv);
        resultText = findViewById(R.id.m_compare_tv);
        Utils.setStatusBar(this, rootLayout);
        ((TextView) findViewById(R.id.m_title_tv)).setText("对比");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> {
            finish();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.m_commit_tv).setOnClickListener(v -> {
            compare();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void compare() {
        String original = originalEdit.getText().toString();
        String rewrite = rewriteEdit.getText().toString();
        // The rewrite must pass this check before its length is used as the divisor below.
        if (StringUtil.isEmpty(original) || StringUtil.isEmpty(rewrite)) {
            ToastUtils.showToast(this, "请输入原文和改写后的内容!");
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(rewrite);
        int same = 0;
        // Walks UTF-16 chars. Original "abc" and rewrite "abd" give hits a and b, so same is 2.
        for (int i = 0; i < rewrite.length(); i++) {
            // Each char is searched in the whole original, so repeats count every time: rewrite
            // "aaa" against original "a" scores 100%.
            if (original.indexOf(rewrite.charAt(i)) >= 0) {
                same++;
                // Colours just the one char from i to i+1.
                spannable.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Multiplying before dividing keeps the integer result in 0..100 with truncation: 2 × 100
        // / 3 gives 66.
        similarityText.setText("相似度：" + (same * 100 / rewrite.length()) + "%");
        resultText.setText(spannable);
        // The result view is made visible here, once a comparison has run.
        resultText.setVisibility(View.VISIBLE);
    }
}
