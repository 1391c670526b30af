/*
 * Shows a text received under the intent extra "key" and offers three actions. Saving inserts the
 * shown text into the local history database, sharing sends a web link to the WEIXIN platform, and
 * the title-bar button opens the history list. All three click listeners route through
 * onViewClicked and then report the click to a tracking helper.
 */
package com.my.xze.xzui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.toast.ToastUtils;
import com.my.xze.config.RemoteConfig;
import com.my.app.R;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.utils.StringUtil;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import debug.log.util.DebugLog;

public class FullTextPolishingActivity extends BaseActivity {



    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_text_polishing;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        applyImmersionBarOnView(findViewById(R.id.m_root_ll));
        super.setTitleBarText("全文修饰");
        // rightText is the title-bar view with id m_right_tv, the same view bound as
        // historyButton, so this label sits on the button that opens the history screen.
        rightText.setText("历史记录");
        String stringExtra = getIntent().getStringExtra("key");
        resultText.setText(stringExtra);
    }

    private TextView resultText;
    private View saveLayout;
    private View shareLayout;
    private TextView rightText;
    private View historyButton;

    /**
     * Each callback only writes a debug log; share success or failure never changes this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.d("onStart");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.d("onResult");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DebugLog.d("onError");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DebugLog.d("onCancel");
        }
    };

    private void bindViews(View rootView) {
        resultText = (TextView) rootView.findViewById(R.id.result_tv);
        rightText = (TextView)rootView.findViewById(R.id.m_right_tv);
        saveLayout = rootView.findViewById(R.id.save_ll);
        shareLayout = rootView.findViewById(R.id.share_ll);
        // Bound to the same id as rightText, so tapping the "历史记录" label runs the history branch
        // of onViewClicked.
        historyButton = rootView.findViewById(R.id.m_right_tv);
        saveLayout.setOnClickListener(v -> onSaveClick(v));
        shareLayout.setOnClickListener(v -> onShareClick(v));
        historyButton.setOnClickListener(v -> onHistoryClick(v));
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_right_tv:
                startActivity(new Intent(FullTextPolishingActivity.this,HistoryRecordsActivity.class));
                break;
            case R.id.share_ll:
                // The link is built from the share host in remote configuration with an https
                // scheme, so the target page follows whatever host that configuration returns.
                String ocr = "https://"+ RemoteConfig.getInstance().getShareHost();
                UMWeb web = new UMWeb(ocr);
                web.setTitle("真的很棒，值得推荐！批改润色一篇作文只要几秒钟！");//标题
                web.setThumb(new UMImage(this, R.mipmap.logo));  //缩略图
                web.setDescription(getString(R.string.app_name)+"app 一键成文，高定制，等你来看");//描述
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)//分享内容
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.save_ll:
                String recordStr = resultText.getText().toString();
                // An empty result text is rejected with a toast, so no blank record is inserted.
                if (StringUtil.isEmpty(recordStr)) {
                    ToastUtils.show(FullTextPolishingActivity.this,"请先输入文案!");
                    return;
                }
                // Each tap inserts a new record holding the text currently shown, so tapping twice
                // stores the same text twice.
                HistoryRecords records1 = new HistoryRecords();
                records1.record = recordStr;
                AppDatabase.getInstance().insertRecord(records1);
                showToast("成功保存到历史记录!");
                break;
        }
    }
    /**
     * Handles the click first, then records it with the tracking helper; the two other wrappers
     * below follow the same order.
     */
    private void onSaveClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onShareClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onHistoryClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
