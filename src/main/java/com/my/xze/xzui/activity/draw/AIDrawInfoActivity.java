/*
 * Shows one drawn image passed as the parcelable "key" extra, along with its prompt and tag, and
 * offers back, download, submit and copy buttons. The image is fetched at its original size so the
 * view's height can follow the picture's aspect ratio. Download runs a chain of checks in order:
 * storage permission, then login, then VIP. Only after all three does it download the file into
 * the works directory and register it with the media store. Copy takes the prompt text from the
 * screen.
 */
package com.my.xze.xzui.activity.draw;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import debug.log.util.DebugLog;

import butterknife.BindView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.my.baseutils.common.AppInfo;
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;
import com.my.xze.config.BaseExporter;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.FontFileStore;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiDrawInfo3;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;

public class AIDrawInfoActivity extends BaseActivity {

    @BindView(R.id.imageView)
    RoundImageView mImageView;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.call_word_tv)
    TextView mCallWordTv;
    @BindView(R.id.call_word_title_tv)
    TextView mCallWordTitleTv;
    @BindView(R.id.ai_ctag_tv)
    TextView mAITagTv;
    @BindView(R.id.submit_gv)
    GradientView mSubmitTextGv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    AiDrawInfo3 item;

    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);
        mTitleTv.setText("图片详情");
        // The whole screen is driven by this object; every field below is read from it.
        item = getIntent().getParcelableExtra("key");
        String url = item.getPic_url();
        String desc = item.getPrompt();
        String id = item.getId();
        // An empty prompt hides only the prompt's title label; the prompt text view keeps its
        // layout text, which copy would then take.
        if (StringUtil.isEmpty(desc)) {
            mCallWordTitleTv.setVisibility(View.GONE);
        } else {
            mCallWordTv.setText(desc);
        }
        if (StringUtil.isEmpty(item.getCtag())) {
            mAITagTv.setVisibility(View.GONE);
        } else {
            mAITagTv.setVisibility(View.VISIBLE);
            mAITagTv.setText(item.getCtag());
        }

        // An id of "-999" hides the submit button; any other id leaves it as laid out.
        if ("-999".equals(id)) {
            mSubmitTextGv.setVisibility(View.GONE);
        }

        // Clearing first cancels any earlier load still aimed at this view, so it cannot overwrite
        // the new image.
        Glide.with(this).clear(mImageView);

        // 使用原始尺寸加载图片，以获取宽高
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // 获取原始图片的宽高
                int width = resource.getWidth();
                int height = resource.getHeight();

                // 更新 LayoutParams 以保持宽高比
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mImageView.getLayoutParams();
                // The height is scaled from the current width: a 600 px wide view and a 1000×1500
                // image give 600 × 1500 / 1000 = 900 px.
                layoutParams.height = (int) ((float) layoutParams.width * (float) height / (float) width); // 保持原始宽高比
                mImageView.setLayoutParams(layoutParams);

                // 设置图片到 ImageView
                mImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load leaves the default picture and the view's size unchanged.
                mImageView.setImageResource(R.mipmap.icon_defult_pic);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // 设置占位图片
                mImageView.setImageResource(R.mipmap.icon_defult_pic);
            }
        };

        // 使用 Glide 加载图片
        Glide.with(mImageView)
                .asBitmap()
                .load(url)
                .placeholder(R.mipmap.icon_defult_pic) // 占位图
                .error(R.mipmap.icon_defult_pic)       // 错误图
                .diskCacheStrategy(DiskCacheStrategy.DATA) // 缓存策略
                .into(target);

        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked);
        findViewById(R.id.download_gv).setOnClickListener(v -> {
            // The URL captured at setup is used, so the download always matches the image being
            // shown.
            saveImage(url, v);
        });

        // submit_gv is the same view as mSubmitTextGv, so this listener is not reachable when the
        // id is "-999" hides it.
        findViewById(R.id.submit_gv).setOnClickListener(this::onSubmitClick);
        findViewById(R.id.copy_gv).setOnClickListener(this::onCopyClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_info_2;
    }

    private void saveImage(String url, View v) {
        // Each failed check sends the user to the matching screen, records the click and returns,
        // so later checks run only once earlier ones pass.
        boolean hasPermission = PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            ArrayList<String> descList = new ArrayList<>();
            descList.add("存储权限用于保存图片");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, descList, permissionList);

            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        boolean isLogin = UserSession.getInstance().isLogin();
        if (!isLogin) {
            Utils.goLogin(this);

            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        boolean isVip = VipManager2.getInstance().isVip();
        if (!isVip) {
            Utils.goVipCenter(this, 0);
            showToast("请开通会员");

            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        showCommonDialog("请稍后...");
        FontFileStore exporter = FontFileStore.getInstance();

        // 下载后保存到相册
        String workDirPath = CommonConfig.getWorksPath();
        // A timestamp name with the URL's extension keeps each export separate instead of
        // overwriting earlier ones.
        String fileName = AppInfo.getTimestamp() + "." + FileUtil.getExtensionNameFromUrl(url);
        exporter.download(url, workDirPath, fileName, new BaseExporter.ExportListener() {
            @Override
            public void onFailed(String info) {
                dismissCommonDialog();
                DebugLog.logError("下载失败:info = " + info);
                showToast("下载失败");
            }

            @Override
            public void onSuccess() {
                // The path is joined without a separator, so it names the downloaded file only if
                // the works path ends with one.
                String absolutePath = workDirPath + fileName;
                DebugLog.log(absolutePath);
                // The file is handed to the media store only after the download succeeds, and only
                // then is the wait dialog closed.
                FileUtil.saveToMediaStore(AIDrawInfoActivity.this, absolutePath, "image/*");
                dismissCommonDialog();
                showToast("成功导出到相册");
            }
        });
        // The click is recorded as soon as the download starts, without waiting for it to finish.
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClicked(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitClick(View view) {
        showToast("暂未添加");
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCopyClick(View view) {
        // The text is read from the view, not from item, so it is whatever the prompt view
        // currently shows.
        ClipboardHelper.getInstance(this).copy(this, mCallWordTv.getText().toString());
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


}
