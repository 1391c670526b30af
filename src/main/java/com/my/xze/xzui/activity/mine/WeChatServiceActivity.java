/*
 * Shows a QR code for reaching customer service over WeChat, caching the QR data per user in
 * shared preferences and asking the server for a new one when the cache is missing or expired.
 * initView binds the views, loads the code and shows the contact entry only when the configured
 * customer-service list holds AppConfig2.serviceTagKey. Every click goes through onViewClicked,
 * which dispatches on view id; the save and WeChat buttons both reach saveQrCode, which draws the
 * image view into a bitmap on a TaskExecutor thread and then saves it to the gallery or shares it
 * to WeChat. The qrCodeBean field is the shared state: it is set from the cache or a successful
 * request, and its expiry is checked before any save or share.
 */
package com.my.xze.xzui.activity.mine;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.manager.ConfigManager;
import com.my.xze.config.TaskExecutor;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.WxQrCodeBean;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.log.util.DebugLog;

/**
 * Description: 微信客服二维码
 */
public class WeChatServiceActivity extends BaseActivity {

    private TextView wxTv;
    private TextView saveTv;
    private ImageView qrImageView;
    private View backIv;
    private TextView contactTv;
    private LinearLayout rootLayout;
    private TextView titleTv;
    private View contactView;
    private TextView rightTv;
    String serviceTag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_service;
    }

    @Override
    protected void initView() {
        // initViews must run first, because the title text and visibility calls below use the
        // fields it assigns.
        initViews(getWindow().getDecorView());
        titleTv.setText("联系我们");
        Utils.setStatusBar(this, rootLayout);

        loadQrCode();
        List<String> strList = ConfigManager.getInstance().getCustomerServiceList();
        // A null list hides the contact entry, the same as a list without the key.
        if (strList != null && strList.contains(AppConfig2.serviceTagKey)) {
            contactTv.setVisibility(View.VISIBLE);

        } else {
            contactTv.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.root);
        titleTv = (TextView) view.findViewById(R.id.m_title_tv);
        wxTv = (TextView) view.findViewById(R.id.wx_tv);
        saveTv = (TextView) view.findViewById(R.id.save_tv);
        contactTv = (TextView) view.findViewById(R.id.m_contact_tv);
        qrImageView = (ImageView) view.findViewById(R.id.qr_iv);
        backIv = view.findViewById(R.id.m_back_iv);
        // This looks up the same id as contactTv, so contactTv and contactView are one view and
        // this listener serves it.
        contactView = view.findViewById(R.id.m_contact_tv);
        rightTv = (TextView) findViewById(R.id.m_right_tv);
        // Each listener goes through a wrapper that calls onViewClicked and then the tracking
        // helper.
        backIv.setOnClickListener(view1 -> onBackClick(view1));
        wxTv.setOnClickListener(view1 -> onWxClick(view1));
        saveTv.setOnClickListener(view1 -> onSaveClick(view1));
        contactView.setOnClickListener(view1 -> onContactClick(view1));
        rightTv.setOnClickListener(view1 -> this.onViewClicked(view1));
    }

    /**
     * Current QR data, null until the cache or a request fills it; its expire_time is compared
     * with System.currentTimeMillis, so it is in epoch milliseconds.
     */
    WxQrCodeBean qrCodeBean;

    private void loadQrCode() {
        UserSession.load();
        // The key ends with the user id, so each user has a separate cache; the default "" counts
        // as no cache and triggers a request.
        String strBean = (String) SPUtils.get("CreateQyQrCode" + UserSession.userId, "");
        if (StringUtil.isEmpty(strBean)) {
            requestQrCode();
        } else {
            qrCodeBean = GsonUtils.jsonToBean(strBean, WxQrCodeBean.class);
            // A bean that fails to parse (null), or one whose expire_time is already before the
            // current time, falls through to a fresh request.
            if (qrCodeBean != null && qrCodeBean.getExpire_time() > System.currentTimeMillis()) {
                showQrCode(qrCodeBean);
            } else {
                requestQrCode();
            }
        }

    }

    private void requestQrCode() {
        // The dialog is dismissed in both onSuccess and onFailed.
        showCommonDialog("请稍后...");
        Map<String, String> paramMap = new HashMap<>();
        UserSession.load();
        paramMap.put("remarkState", "AI写作鹅_安卓_" + UserSession.userId);
        String paramJSON = GsonUtils.beanToJson(paramMap);
        HttpClient.request(this, "1186", paramJSON, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                dismissCommonDialog();
                // The response parses into a wrapper whose getData() is the inner bean that gets
                // stored, saved and shown; this local hides the field of the same name.
                WxQrCodeBean qrCodeBean = GsonUtils.buildGson().fromJson(data, WxQrCodeBean.class);
                if (qrCodeBean != null) {
                    WeChatServiceActivity.this.qrCodeBean = qrCodeBean.getData();
                    // The expiry is set on the data object before it is written to preferences, so
                    // the cached JSON carries the expire_time that loadQrCode tests.
                    qrCodeBean.getData().initExpireTime();

                    UserSession.load();
                    SPUtils.put("CreateQyQrCode" + UserSession.userId, GsonUtils.beanToJson(qrCodeBean.getData()));
                    showQrCode(qrCodeBean.getData());
                } else {
                    // When the response does not parse, the contact entry is shown so the user
                    // still has a way to reach service.
                    contactTv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailed(String msg) {
                // On failure the field and the image keep whatever they held before.
                dismissCommonDialog();
            }
        });
    }

    private void showQrCode(WxQrCodeBean qrCodeBean) {
        // Glide loads asynchronously, so the image view shows the code only once loading finishes;
        // captureView draws whatever it holds at that moment.
        Glide.with(this).load(qrCodeBean.getQr_code()).into(qrImageView);
    }

    private void onBackClick(View view) {

        onViewClicked(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onWxClick(View view) {

        onViewClicked(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {

        onViewClicked(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onContactClick(View view) {

        onViewClicked(view);

        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The contact entry and the right-hand text both open Utils.goService(0, this); save_tv saves
     * the image and wx_tv shares it.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_contact_tv:
                Utils.goService(0, this);
                break;
            case R.id.m_right_tv:
                Utils.goService(0, this);
                break;
            case R.id.save_tv:
                saveQrCode(qrImageView, false);
                break;
            case R.id.wx_tv:
                saveQrCode(qrImageView, true);
                break;
            default:
                break;
        }
    }

    private void saveQrCode(View view, boolean share) {
        // Sharing needs no storage permission, saving to the album does
        if (share || PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            WxQrCodeBean qrCodeBean = this.qrCodeBean;
            // Missing or expired data starts a new request and shows a toast instead of capturing,
            // so the user has to tap again once the new code has loaded.
            if (qrCodeBean != null && qrCodeBean.getExpire_time() > System.currentTimeMillis()) {
                showCommonDialog("请稍后...");
                // The dialog shown here is closed inside shareOrSaveQrCode.
                TaskExecutor.getInstance().execute(() -> shareOrSaveQrCode(view, share));
            } else {
                requestQrCode();
                showToast("二维码已失效");
            }
        } else {
            // perList carries the message shown to the user and perList2 the matching permission;
            // both go to Utils.goPermission.
            ArrayList<String> perList = new ArrayList<>();
            perList.add("存储权限用于保存图片!");
            ArrayList<String> perList2 = new ArrayList<>();

            perList2.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, perList, perList2);
        }

    }

    private void shareOrSaveQrCode(View view, boolean share) {
        try {

            Bitmap bitmap = captureView(view);

            if (bitmap != null) {
                if (share) {

                    // The share UI is posted to the main thread; the listener closes the dialog on
                    // result, error or cancel.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = new UMImage(WeChatServiceActivity.this, bitmap);
                            new ShareAction(WeChatServiceActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    dismissCommonDialog();

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    dismissCommonDialog();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {

                                    dismissCommonDialog();
                                }
                            }).share();
                        }
                    });

                } else {
                    // The gallery save runs on the worker thread started in saveQrCode.
                    FileUtil.saveImageToGallery2(this, bitmap);
                    showToast("成功保存到相册");
                }


            }
            // This runs for both branches and also when no bitmap is made, so the dialog closes
            // even if nothing was captured.
            post(() -> dismissCommonDialog());

        } catch (Exception e) {
            // Any exception from the capture, the share setup or the gallery save ends up here
            // with a failure toast.
            showToast("保存失败");
        }

    }

    @NonNull
    private Bitmap captureView(View view) {
        DebugLog.log("width2="+view.getWidth()+",height2="+view.getHeight());
        // The measured size sets the bitmap size; ARGB_8888 uses 4 bytes per pixel, so a 600 by
        // 600 view needs 1,440,000 bytes.
        int width2 = view.getMeasuredWidth();
        int height2 = view.getMeasuredHeight();
        DebugLog.log("width2="+width2+",height2="+height2);
        Bitmap bitmap = Bitmap.createBitmap(width2, height2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        // draw renders the view's current content into the bitmap through the canvas that wraps
        // it.
        view.draw(canvas2);
        return bitmap;
    }
}
