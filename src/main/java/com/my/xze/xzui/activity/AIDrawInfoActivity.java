/*
 * Shows the details of one AI drawing passed in through the intent: its picture and prompt. The
 * "draw the same" button reopens the drawing screen with that same record, and the copy button
 * puts the prompt on the clipboard. initView must run initViews first, because every field it
 * touches is looked up there.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.xzui.BaseActivity;

public class AIDrawInfoActivity extends BaseActivity {
    /**
     * Read from the "key" extra in initView and later handed unchanged to AIDrawActivity by
     * onSubmitClicked.
     */
    AiDrawInfo2.DataInfo dataInfo;
    private RoundImageView iv;
    private TextView tv1, tv2, title_tv;
    private LinearLayout root_ll;

    @Override
    protected void initView() {

        initViews(getWindow().getDecorView());
        applyImmersionBarOnView(root_ll);
        title_tv.setText("图片详情");
        // The "key" extra is required, because the next line dereferences it without a null check.
        dataInfo = getIntent().getParcelableExtra("key");
        String url = dataInfo.getPic_url();
        String title_pic2 = dataInfo.getPrompt();
        // With an empty prompt only the title label is hidden, and tv2 keeps whatever text the
        // layout gives it.
        if (StringUtil.isEmpty(title_pic2)) {
            tv1.setVisibility(View.GONE);
        } else {
            tv2.setText(title_pic2);
        }
        ImageLoader.with(this).getRequestBuilder().load(url).into(iv);
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked2);
        findViewById(R.id.submit_gv).setOnClickListener(this::onSubmitClicked);
        findViewById(R.id.copy_gv).setOnClickListener(this::onCopyClicked);
    }

    private void initViews(View s) {
        iv = s.findViewById(R.id.imageView);
        root_ll = s.findViewById(R.id.m_root_ll);
        title_tv = s.findViewById(R.id.m_title_tv);
        tv2 = s.findViewById(R.id.call_word_tv);
        tv1 = s.findViewById(R.id.call_word_title_tv);

    }

    private void onCopyClicked(View s) {
        // Copies tv2's current text, which is the prompt whenever one was set in initView.
        ClipboardHelper.getInstance(this).copyText(tv2.getText().toString());
        showToast("复制成功");
        GravityEngineAutoTrackHelper.trackViewOnClick(s);
    }

    private void onSubmitClicked(View s) {
        Intent intent = new Intent(this, AIDrawActivity.class);
        // Sends the same object under the same "key" name, so the drawing screen can start from
        // this record's settings.
        intent.putExtra("key", dataInfo);
        startActivity(intent);
        // Logs the analytics event with the record's type id as the value.
        UmengUtil.exportEvent("画同款", dataInfo.getType_id());
        GravityEngineAutoTrackHelper.trackViewOnClick(s);
    }

    private void onBackClicked2(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

       @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_info;
    }
}
