/*
 * Shows a finished AI drawing with its prompt text and optional tag, and lets the user save the
 * image to the gallery or delete the stored record. initView reads the image URL, prompt, tag and
 * record id from the launching intent, fills the bound views and wires the back, delete and save
 * buttons. The record id is kept in recordId so the delete request can send it later, and the
 * delete button appears only when that id is non-empty. A successful delete posts a refresh event
 * on the bus before the screen closes.
 */
package com.my.xze.xzui.activity.draw;

import android.annotation.SuppressLint;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.api.request.HttpClient;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GlideUtils;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.widget.CircleImageView;
import com.my.xze.xzui.BaseActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AIDrawResultActivityV2 extends BaseActivity implements ChatClient {

    @BindView(R.id.imageView)
    CircleImageView mImageView;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.call_word_tv)
    TextView mCallWordTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    /**
     * Set from the intent's "key" extra in initView; null or empty means there is no deletable
     * record, so the delete button stays hidden.
     */
    private String recordId = null;

    /**
     * Click handlers run their action first and then report the click to the tracking helper.
     */
    private void goBack(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClick(View view) {
        deleteRecord();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Without the all-files storage permission, this opens the permission screen with an
     * explanation and returns without downloading; the click is still tracked on that path.
     */
    private void downloadImage(String imageUrl, View view) {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("存储权限用于存储下载的图片，请同意授予权限!");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, arrayList, permissionList);
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        showToast("下载中");
        try {
            // Prefixing the millisecond clock keeps saved names distinct, e.g. a clock value of
            // 12345 gives 12345play.png in the works folder.
            String fileName = System.currentTimeMillis() + "play.png";
            DownloadUtil.get().download(new URL(imageUrl), CommonConfig.getWorksPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    dismissCommonDialog();
                    // The file is first written to the works folder and then registered with the
                    // media store so it shows up in the gallery; the path is rebuilt from folder
                    // plus name rather than taken from the callback's File.
                    FileUtil.saveToMediaStore(AIDrawResultActivityV2.this, CommonConfig.getWorksPath() + fileName, "image/*");
                    showToast("文件已添加到相册！");
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    showToastRes(R.string.download_failed);
                }
            });
        } catch (MalformedURLException e) {
            // A bad URL only logs the stack trace, shows no toast, and falls through to the click
            // tracking below.
            e.printStackTrace();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void deleteRecord() {
        // Request body for API code 1133: the record id plus a case value of delete.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", recordId);
        params.put("case", "delete");
        HttpClient.requestApi(this, "1133", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(String response) {
                showToast("删除成功");
                // Posted under the refresh tag with type refresh_drawing_record; each subscriber
                // on that tag decides by type whether to act, and the template screen's subscriber
                // reacts only to cywf.
                RxBus.get().post("refresh", new RefreshEvent("refresh_drawing_record"));
                finish();
            }

            @Override
            public void onFailed(String msg) {
                showToast("删除失败");
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_result_v2;
    }


    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);
        mTitleTv.setText("绘画结果");

        // The image URL arrives under the TITLE extra and may be null; it is passed to the loader
        // as an empty string in that case.
        String url = getIntent().getStringExtra("TITLE");
        String text = getIntent().getStringExtra("TEXT");
        String ctag = getIntent().getStringExtra("C_TAG");
        recordId = getIntent().getStringExtra("key");
        if (!StringUtil.isEmpty(recordId)) {
            mRightTv.setText("删除  ");
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setOnClickListener(this::onDeleteClick);
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        // The tag view is shown only for a non-null, non-empty tag and is hidden otherwise.
        if (!(ctag == null) && !(StringUtil.isEmpty(ctag))) {
            findViewById(R.id.c_tag_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.c_tag_tv)).setText(ctag);
        } else {
            findViewById(R.id.c_tag_tv).setVisibility(View.GONE);
        }

        mCallWordTv.setText(text);
        mCallWordTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Once the image size is known, the view's constraint ratio becomes width:height, e.g.
        // 1024 and 768 give "1024:768", so the view keeps the picture's aspect.
        GlideUtils.INSTANCE.loadImageWithSize(mImageView, (url != null) ? url : "", (width, height) -> {
            ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) mImageView.getLayoutParams());
            layoutParams.dimensionRatio = width + ":" + height;
            mImageView.setLayoutParams(layoutParams);
            return null;
        });
        findViewById(R.id.m_back_iv).setOnClickListener(view -> goBack(view));
        // The save button captures the intent URL as read above, so a null URL reaches
        // downloadImage unchanged.
        findViewById(R.id.submit_gv).setOnClickListener(view -> downloadImage(url, view));

    }

}
