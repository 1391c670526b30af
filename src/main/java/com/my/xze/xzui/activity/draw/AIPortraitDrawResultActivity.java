/*
 * Shows the result of an AI portrait job for a local image whose path, title, mode, template
 * picture URL and template ids arrive as Intent extras. initView uploads the image right away. The
 * upload response then goes either to the photo-tool request, whose comma-separated result URLs
 * fill a horizontal pager, or to a template task that opens the works list and closes this screen.
 * The download button saves the currently selected page or batch-downloads every shown image,
 * depending on the mode. Failures show a toast, and a shared main-thread handler then posts
 * finishRunnable to close the screen after 2 or 5 seconds.
 */
package com.my.xze.xzui.activity.draw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.baseutils.common.AppInfo;
import com.my.baseutils.widget.GradientView;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.ApiRequest;
import com.my.xze.api.request.ApiHost;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.BaseExporter;
import com.my.xze.upload.FileUploader;
import com.my.xze.config.FontFileStore;
import com.my.xze.config.StyleRepository;
import com.my.xze.config.VipManager2;
import com.my.xze.network.requests.bean.AIPortraitDrawBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.ImageBatchDownloader;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.ui.adapter.ImageDetailAdapter;
import com.my.xze.ui.adapter.recycler.StyleAdapter;
import com.my.xze.ui.dialog.BottomDialog;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AIPortraitDrawResultActivity extends BaseActivity {

    /**
     * TYPE_SAVE picks the single-image save in onViewClicked and TYPE_UPLOAD picks
     * submitUploadedImage in uploadImage; the "type" extra defaults to 0, which matches neither,
     * so 0 gets the template task and the batch download.
     */
    public static int TYPE_SAVE = 2;
    public static int TYPE_UPLOAD = 1;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.show_picture_view_pager)
    ViewPager2 showPictureViewPager;
    @BindView(R.id.show_picture_num)
    TextView showPictureNum;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_mark_tv)
    TextView mMarkTv;
    @BindView(R.id.download_gv)
    GradientView downloadGv;
    /**
     * Local file path from the "path" extra; it is the file sent by uploadImage.
     */
    String imagePath;
    String pageTitle;
    int type;
    /**
     * Written only by pageChangeCallback, so it stays null until a pager page has been selected.
     */
    String selectedImageUrl;
    private String templatePicUrl;
    /**
     * Replaced in initView by the "templateIds" extra, which can be null when that extra is
     * absent; it is sent as "templateids" in both photo-tool requests.
     */
    private ArrayList<String> templateIds = new ArrayList<>();
    /**
     * Holds the result URLs; showPictures appends to it with addData and does not clear it first.
     */
    private ImageDetailAdapter pictureAdapter = new ImageDetailAdapter();
    /**
     * Built lazily on the first showSizeDialog call and reused after that, so the save button
     * keeps the imageUrl from that first call.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> saveSizeDialog;

    private void startUpload() {
        uploadImage();
    }

    /**
     * Sends the upload response as the only user URL, wrapped in a one-element list, with a null
     * response sent as an empty string. Code "0" opens the works screen on tab 1 and closes this
     * one; an unparsable body or any other code shows a toast and schedules the close.
     */
    private void submitTemplateTask(String userUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userurls", Collections.singletonList(null == userUrl ? "" : userUrl));
        map.put("templateurl", templatePicUrl);
        map.put("fcode", "fimg0001");
        ApiRequest.postRequest(this,
                ApiHost.TUI_WEN_TTS.getValue(),
                "13054",
                map,
                new ApiCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        AIPortraitDrawBean aiPortraitDrawBean = GsonUtils.jsonToBean(jsonData, AIPortraitDrawBean.class);
                        if (aiPortraitDrawBean == null || !"0".equals(aiPortraitDrawBean.getCode())) {
                            dismissCommonDialog();
                            showToast("图片生成失败");
                            // The 2-second delay keeps the toast on screen before the activity
                            // goes away.
                            handler.postDelayed(finishRunnable, 2000);
                            return;
                        }
                        AllWorkActivity.startWithTab(AIPortraitDrawResultActivity.this, 1);
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        dismissCommonDialog();
                        showToast(msg);
                        // An empty message closes after 5000 ms, and a non-empty one after 2000
                        // ms.
                        handler.postDelayed(finishRunnable, TextUtils.isEmpty(msg) ? 5000 : 2000);
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
    }

    /**
     * Grid of two columns listing the id-photo types from StyleRepository. Tapping an item marks
     * it with selectItem(position, 1), the close icon dismisses, and the save button hands the
     * adapter's selection to submitSaveSize.
     */
    private void showSizeDialog(String imageUrl) {
        if (saveSizeDialog == null) {
            saveSizeDialog = new BottomDialog.Builder<>(this);
            saveSizeDialog.setLayout(R.layout.dialog_save_size)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView sizeRecyclerView = (RecyclerView) saveSizeDialog.findViewById(R.id.recycler_view);
            List<TextBean> dataList = StyleRepository.getInstance().getIdPhotoTypes();
            StyleAdapter styleAdapter = new StyleAdapter(this);
            styleAdapter.setData(dataList);
            styleAdapter.setOnItemClickListener((adapter, view, position) -> {
                styleAdapter.selectItem(position, 1);
            });
            sizeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            sizeRecyclerView.setAdapter(styleAdapter);

            saveSizeDialog.setClickListener(R.id.close_iv, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setClickListener(R.id.save_tv, (dialog, v) ->
                    submitSaveSize(styleAdapter, imageUrl, dialog, v)
            );
        }
        saveSizeDialog.show();
    }

    /**
     * Posts the image URL, the template ids and the selected style's id under "17110". On code "0"
     * the returned imgurl is passed to saveImageToAlbum, which then runs its own permission and
     * VIP checks.
     */
    private void submitSaveSize(StyleAdapter styleAdapter, String imageUrl, BottomDialog dialog, View v) {
        showCommonDialog("请稍后");
        TextBean textBean = styleAdapter.getSelectedStyle();
        HashMap<String, Object> map = new HashMap<>();
        map.put("imageurl", imageUrl);
        map.put("templateids", templateIds);
        map.put("type", textBean.id);
        HttpClient.requestPhotoTool(this, "17110", map, new ApiCallback() {
            @Override
            public void onSuccess(String jsonData) {
                AIPortraitDrawBean aiPortraitDrawBean = GsonUtils.jsonToBean(jsonData, AIPortraitDrawBean.class);
                if (aiPortraitDrawBean == null || !TextUtils.equals(aiPortraitDrawBean.getCode(), "0")) {
                    return;
                }
                String imgurl = aiPortraitDrawBean.getData().imgurl;
                saveImageToAlbum(imgurl);
            }

            @Override
            public void onFailed(String msg) {
                dismissCommonDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Two gates come first, each redirecting and returning early: storage permission, which opens
     * the permission screen, and VIP status, which opens the VIP center with a toast. Only then is
     * the image downloaded into the works folder and registered with the MediaStore.
     */
    private void saveImageToAlbum(String imageUrl) {
        // 检查存储权限
        if (!PermissionUtils.checkPermission(AIPortraitDrawResultActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> msgs = new ArrayList<>();
            msgs.add("存储权限用于保存图片");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(AIPortraitDrawResultActivity.this, msgs, permissions);
            return;
        }
        // 检查VIP权限
        if (!VipManager2.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            showToast("请开通会员");
            return;
        }
        // 显示加载中
        showCommonDialog("请稍后...");
        // 下载图片
        FontFileStore fontFileStore = FontFileStore.getInstance();
        String savePath = CommonConfig.getWorksPath();
        // The file name is the generated name, a dot, and the extension taken from the URL. The
        // full path is savePath + fileName with no separator added, and the same string is used
        // for logging and for the MediaStore entry.
        String fileName =  AppInfo.generateFileName() + "." + FileUtil.getExtensionNameFromUrl(imageUrl);
        fontFileStore.download(imageUrl, savePath, fileName, new BaseExporter.ExportListener() {
            @Override
            public void onSuccess() {
                DebugLog.debug(savePath + fileName);
                // 保存到系统相册
                FileUtil.saveToMediaStore(
                        AIPortraitDrawResultActivity.this,
                        savePath + fileName,
                        "image/*"
                );
                // 关闭加载
                dismissCommonDialog();
                // 显示保存成功
                showToast("成功导出到相册");
            }

            @Override
            public void onFailed(String info) {
                // 关闭加载
                dismissCommonDialog();
                DebugLog.error("下载失败:info = " + info);
                // 显示下载失败
                showToast("下载失败");
            }
        });
    }

    /**
     * Delegates to ImageBatchDownloader. Both outcomes dismiss the common dialog, and a failure
     * names the failing URL in the toast.
     */
    private void downloadAllImages(List<String> imageUrls) {
        ImageBatchDownloader.startDownload(this, imageUrls, new ImageBatchDownloader.Callback() {
            @Override
            public void onAllSuccess() {
                dismissCommonDialog();
                showToast("全部下载完成，已保存到相册！");
            }

            @Override
            public void onFailed(String url, Exception e) {
                dismissCommonDialog();
                showToast("下载失败：" + url);
            }
        });
    }

    /**
     * data is the raw upload response string, posted as "imageurl" together with the template ids.
     */
    private void submitUploadedImage(String data) {
        if (null != mTipTv) {
            mTipTv.setText("正在上传中...");
        }
        showCommonDialog("请稍后");
        HashMap<String, Object> map = new HashMap<>();
        map.put("imageurl", data);
        map.put("templateids", templateIds);
        HttpClient.requestPhotoTool(this, "17110", map, new ApiCallback() {
            @Override
            public void onSuccess(String jsonData) {
                dismissCommonDialog();
                AIPortraitDrawBean aiPortraitDrawBean = GsonUtils.jsonToBean(jsonData, AIPortraitDrawBean.class);
                if (aiPortraitDrawBean == null || !TextUtils.equals(aiPortraitDrawBean.getCode(), "0")) {
                    showToast("图片生成失败");
                    handler.postDelayed(finishRunnable, 2000);
                    return;
                }
                // getData() is read without a null check, so a "0" code is expected to carry a
                // data object.
                String imgurl = aiPortraitDrawBean.getData().imgurl;
                String ctag = aiPortraitDrawBean.getData().getCtag();
                // A success code with an empty imgurl is treated as a face-detection rejection,
                // which gets a toast and a delayed close.
                if (!TextUtils.isEmpty(imgurl)) {
                    // A missing or empty ctag hides the mark label; otherwise the label shows
                    // ctag.
                    if (null == ctag || StringUtil.isEmpty(ctag)) {
                        mMarkTv.setVisibility(View.GONE);
                    } else {
                        mMarkTv.setText(ctag);
                        mMarkTv.setVisibility(View.VISIBLE);
                    }
                    mTipTv.setVisibility(View.GONE);
                    showPictures(imgurl);
                    downloadGv.setVisibility(View.VISIBLE);
                    showPictureNum.setVisibility(View.VISIBLE);
                } else {
                    showToast("图片生成异常:人脸检测不通过");
                    handler.postDelayed(finishRunnable, 2000);
                }
            }

            @Override
            public void onFailed(String msg) {
                dismissCommonDialog();
                showToast(msg);
                handler.postDelayed(finishRunnable, TextUtils.isEmpty(msg) ? 5000 : 2000);
            }

            @Override
            public void onComplete() {
                dismissCommonDialog();
            }
        });
    }

    /**
     * Splits on commas when one is present. For example, "u1,u2,u3" gives three pages with an
     * off-screen limit of 3, and "u1,u2," gives two pages because String.split drops trailing
     * empty strings. A single URL gives one page with a limit of 1.
     */
    private void showPictures(String imageUrls) {
        if (imageUrls.contains(",")) {
            String[] urls = imageUrls.split(",");
            showPictureViewPager.setOffscreenPageLimit(urls.length);
            for (String imageUrl : urls) {
                pictureAdapter.addData(imageUrl);
            }
        } else {
            showPictureViewPager.setOffscreenPageLimit(1);
            pictureAdapter.addData(imageUrls);
        }
        showPictureViewPager.setAdapter(pictureAdapter);
        showPictureViewPager.setUserInputEnabled(true);
        showPictureViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        showPictureViewPager.registerOnPageChangeCallback(pageChangeCallback);
        showPictureViewPager.setCurrentItem(0);
    }

    /**
     * Keeps selectedImageUrl pointing at the visible page and updates the counter. For example,
     * position 1 in an adapter of 3 items shows "2/3".
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            selectedImageUrl = (String) pictureAdapter.getItem(position);
            showPictureNum.setText((position + 1) + "/" + pictureAdapter.getItemCount());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_portrait_draw_result;
    }

    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("path");
            pageTitle = getIntent().getStringExtra("title");
            type = getIntent().getIntExtra("type", 0);
            templatePicUrl = getIntent().getStringExtra("templatePic");
            templateIds = getIntent().getStringArrayListExtra("templateIds");
        }
        mTitleTv.setText(pageTitle);
        startUpload();
    }

    /**
     * A random UUID is passed as the upload key. The success body is forwarded unchanged as the
     * image URL for the next request, chosen by type.
     */
    private void uploadImage() {
        mTipTv.setText("正在上传中...");
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance(this).upload(this, imagePath, uuid.toString(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        DebugLog.debug(jsonData);
                        // Every type other than TYPE_UPLOAD, including the default 0 and
                        // TYPE_SAVE, goes to the template task.
                        if (type == TYPE_UPLOAD) {
                            submitUploadedImage(jsonData);
                        } else {
                            submitTemplateTask(jsonData);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failed upload is logged and shown, and the screen then closes.
                        DebugLog.debug(msg);
                        showToast(msg);
                        handler.postDelayed(finishRunnable, TextUtils.isEmpty(msg) ? 5000 : 2000);
                    }
                });
    }

    @OnClick({R.id.download_gv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.download_gv) {
            // TYPE_SAVE saves only the page currently shown; any other type downloads every URL in
            // the adapter.
            if (TYPE_SAVE == type) {
                saveImageToAlbum(selectedImageUrl);
            } else {
                if (null != pictureAdapter) {
                    downloadAllImages(pictureAdapter.getData());
                } else {
                    showToast("生成失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissCommonDialog();
        if (null != handler) {
            handler.removeCallbacks(finishRunnable);
            handler = null;
        }
    }

    /**
     * Bound to the main looper, so finishRunnable and the finish() call it makes run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable = new Runnable() { // 将runnable定义为类成员
        @Override
        public void run() {
            // The isFinishing check skips a second finish() when the screen is already closing,
            // for example after onComplete in submitTemplateTask.
            if (!isFinishing()) {
                finish();
            }
        }
    };
}
