/*
 * Shows an image-to-text result, with the image loaded from the path in the "TITLE" extra and the
 * recognized text from the "TEXT" extra. The submit button copies that text to the clipboard, and
 * back closes the screen; each click is tracked.
 */
package com.my.xze.xzui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.RoundImageView;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.xzui.BaseActivity;

public class AIDrawImageToTextResultActivity extends BaseActivity {


    private RoundImageView imageView;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView callWordView;


    private void onSubmitClick(View v) {
        // Copies whatever the text view currently shows, which initView sets from the "TEXT"
        // extra.
        ClipboardHelper.getInstance(this).copy(callWordView.getText().toString());
        GravityEngineAutoTrackHelper.trackViewOnClick(v);

    }

    private void bindViews(View view) {
        imageView = view.findViewById(R.id.imageView);
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        callWordView = view.findViewById(R.id.call_word_tv);
    }

    private void onBackClick(View v) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_image_to_text_result;
    }

    @Override
    protected void initView() {
        // The views must be bound before the listeners and the immersion bar below use rootLayout.
        bindViews(getWindow().getDecorView());
        findViewById(R.id.m_back_iv).setOnClickListener(v -> {
            onBackClick(v);
        });
        findViewById(R.id.submit_gv).setOnClickListener(v -> {
            onSubmitClick(v);
        });
        applyImmersionBarOnView(rootLayout);

        titleView.setText("图生文");
        // The "TITLE" extra carries the image path here, not a title.
        String path = getIntent().getStringExtra("TITLE");//数据(图片路径)
        String result = getIntent().getStringExtra("TEXT");//结果

        // 识别结果
        callWordView.setText(result);

        // 识别图片
        ImageLoader.with(this)
                .asBitmap()
                .load(path)
                .into(imageView);

    }
}
