/*
 * Shows a finished AI drawing from a URL, with its prompt and an optional tag, and lets members
 * save it to the gallery. The title, prompt and tag arrive as the string extras "TITLE", "TEXT"
 * and "C_TAG", and the image URL is also what the save button downloads. Saving passes a member
 * check and then a storage permission check. Only after both does it download into the works
 * folder and register the file with the media store.
 */
package com.my.xze.xzui.activity;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;
import com.my.xze.config.VipManager2;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class AIDrawResultActivity extends BaseActivity {
    private RoundImageView iv;
    private TextView tv1, tv2, title_tv;
    private LinearLayout root_ll;
    /**
     * Optional tag label, shown only when "C_TAG" holds a non-empty string.
     */
    private TextView ctag_tv;

    @Override
    protected void initView() {

        initViews(getWindow().getDecorView());
        applyImmersionBarOnView(root_ll);
        title_tv.setText("绘画结果");
        // "TITLE" carries the image URL, not visible text; it is both loaded into iv and
        // downloaded on save.
        String title_pic = getIntent().getStringExtra("TITLE");
        String title_pic2 = getIntent().getStringExtra("TEXT");
        String ctag=getIntent().getStringExtra("C_TAG");

        // An empty prompt hides only the prompt heading, and tv2 keeps its layout text.
        if (StringUtil.isEmpty(title_pic2)) {
            tv1.setVisibility(View.GONE);
        } else {
            tv2.setText(title_pic2);
        }
        if(ctag!=null&&!ctag.isEmpty()){
            ctag_tv.setText(ctag);
            ctag_tv.setVisibility(View.VISIBLE);
        }else{
            ctag_tv.setVisibility(View.GONE);
        }
        ImageLoader.with(this).getRequestBuilder().load(title_pic).into(iv);
        // Clearing the view cancels the request just started, so the Glide request below, with its
        // default-picture placeholder and error image, is the one that fills iv.
        Glide.with(this).clear(iv);
        Glide.with(this)
                .asDrawable()
                .load(title_pic)
                .placeholder(R.mipmap.icon_defult_pic)
                .error(R.mipmap.icon_defult_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);

        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked3);
        // The lambda captures title_pic, so a save always downloads the URL that was loaded on
        // this screen.
        findViewById(R.id.submit_gv).setOnClickListener(v-> onSaveClicked(title_pic,v));
    }

    private void onSaveClicked(String url, View v) {

        // Non-members get a toast and nothing is downloaded; the click is still tracked before
        // returning.
        if (!VipManager2.getInstance().isVip()){
            showToast("仅限会员用户保存");
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Without the permission the user is sent to the permission request with an explanation
        // line, and the method returns. The save then needs a second tap once access is granted.
        if (!PermissionUtils.checkPermission(AIDrawResultActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add("存储权限用于保存无水印图片到本地sd卡");
            ArrayList<String> list2 = new ArrayList<>();
            list2.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(AIDrawResultActivity.this, list, list2);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        showToast("下载中");
        try {
            // Prefixing the current millisecond time keeps names distinct between saves, e.g. a
            // time of 123 gives "123play.png".
            String fileName = System.currentTimeMillis() + "play.png";
            DownloadUtil.get().download(
                    new URL(url),
                    CommonConfig.getWorksPath(),
                    fileName,
                    new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            // The path is rebuilt by joining the works path and the file name, the
                            // same two values given to download.
                            FileUtil.saveToMediaStore(AIDrawResultActivity.this, CommonConfig.getWorksPath() + fileName, "image/*");
                            showToast("文件已添加到相册！");
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            // A failed download only shows the failure string; no partial file is
                            // cleaned up here.
                            showToastRes(R.string.download_failed);
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // This tracking call runs only on the path that reaches the download; both early returns
        // above track the click themselves.
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void initViews(View s) {
        iv = s.findViewById(R.id.imageView);
        root_ll = s.findViewById(R.id.m_root_ll);
        title_tv = s.findViewById(R.id.m_title_tv);
        tv2 = s.findViewById(R.id.call_word_tv);
        tv1 = s.findViewById(R.id.call_word_title_tv);
        ctag_tv = s.findViewById(R.id.m_ctag_tv);

    }

    private void onBackClicked3(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

       @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_result;
    }
}
