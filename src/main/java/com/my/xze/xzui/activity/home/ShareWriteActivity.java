/*
 * Shows one saved composition, chosen by the "index" intent extra, as a topic, a number and
 * indented paragraphs, and lets the user share it as an image. initView binds the views, loads the
 * WriteInfo stored under "topic_" plus the index and fills the text views. The share button then
 * runs through onShareClick and onViewClicked to shareWriteImage. shareWriteImage renders
 * captureLayout to a bitmap, passes it to Utils.onSaveBitmap and, inside that helper's callback,
 * shares the same bitmap to the WEIXIN platform through Umeng's ShareAction.
 */
package com.my.xze.xzui.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.config.AppConfig;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareWriteActivity extends BaseActivity {
    /**
     * Read from the intent in initView and used only to build the lookup key for writeInfo.
     */
    int index;
    WriteInfo writeInfo;
    private View shareButton;
    private LinearLayout rootLayout;
    private TextView topicText;
    private TextView numbersText;
    private TextView contentText;
    private LinearLayout captureLayout;

    /**
     * Every callback is empty, so starting, finishing, failing or cancelling a share gives the
     * user no feedback and changes no state.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享成功的回调
         * @param share_media 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Runs the click handling first and then reports the click to GravityEngineAutoTrackHelper, so
     * the click is tracked even when shareWriteImage swallows an error.
     */
    private void onShareClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void shareWriteImage() {
        try {
            Bitmap bitmap = Utils.getViewBitmapNoBg(captureLayout);
            // The share starts only from the listener passed here, so it depends on
            // Utils.onSaveBitmap calling onItemsClick; the position argument is ignored.
            Utils.onSaveBitmap(bitmap, ShareWriteActivity.this, new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // The image is built from the in-memory bitmap captured above, not from
                    // anything the save step produced.
                    UMImage image = new UMImage(ShareWriteActivity.this, bitmap);
                    new ShareAction(ShareWriteActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                }
            });
        } catch (Exception e) {
            // Any exception from capturing or saving is only printed, so a failed share leaves the
            // screen as it was.
            e.printStackTrace();
        }
    }


    private void initViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.m_root_ll);
        topicText = (TextView) rootView.findViewById(R.id.m_topic_tv);
        numbersText = (TextView) rootView.findViewById(R.id.m_number_tv);
        contentText = (TextView) rootView.findViewById(R.id.m_article_tv);
        captureLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        shareButton = rootView.findViewById(R.id.m_share_tv);
        shareButton.setOnClickListener(v -> onShareClick(v));
    }

    private void onViewClicked(View v) {
        if (v.getId() == R.id.m_share_tv) {
            shareWriteImage();
        }
    }

    @Override
    protected void initView() {
        // Views must be bound before the status bar and text setup below, because those steps read
        // the fields that initViews assigns.
        initViews(getWindow().getDecorView());
        Intent intent = getIntent();
        // A missing extra gives 0, so the key becomes "topic_0"; an index of 3 gives "topic_3".
        index = intent.getIntExtra("index", 0);
        Utils.setStatusBar(this, rootLayout);
        setTitleBarText("作文分享");
        writeInfo = AppConfig.getInstance().getWriteInfo("topic_" + index);
        topicText.setText(writeInfo.topic);
        // Appending an empty string hands setText a CharSequence; a bare int would pick the
        // resource-id overload instead.
        numbersText.setText(writeInfo.numbers + "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < writeInfo.paragraphs.size(); i++) {
            // Each paragraph gets six leading spaces as an indent and a trailing newline, so
            // paragraphs "A" and "B" become six spaces, A, newline, six spaces, B, newline.
            builder.append("      " + writeInfo.paragraphs.get(i).paragraph + "\n");
        }
        contentText.setText(builder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_write;
    }
}
