/*
 * Plays a template video with its cover, lets the user fill image slots for that template, and
 * hands the chosen image URLs to the screen that matches the template's belongtype. initViews
 * reads the item passed by start, sets up the player and registers one activity-result launcher
 * that serves both the media picker and the crop screen. Each picked image goes through face
 * detection, cropping and upload. Its URL is then written into selectedImages at pendingIndex, or
 * replaces the whole list, and refreshPreviews redraws the bottom dialog's preview row. Confirming
 * that dialog dispatches on belongtype, and belongtype "5" skips the dialog entirely.
 */
package com.my.xze.xzui.activity.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.my.app.R;
import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.RoundImageView;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.VideoSizeCallback;
import com.my.xze.binding.ActivityVideoDetailsBinding;
import com.my.xze.network.requests.bean.CreatveVideoItem;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FaceDetectionUtils;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.Utils;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.xzui.activity.GSYBaseBVActivityDetail;
import com.my.xze.xzui.activity.tools.PicCutActivity;
import com.my.xze.xzui.activity.tools.PicCutIntentKt;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class VideoDetailsActivity extends GSYBaseBVActivityDetail<StandardGSYVideoPlayer, ActivityVideoDetailsBinding> {

    /**
     * Same instance as the binding's sampleCoverVideo; the base class gets it through
     * getVideoPlayer.
     */
    SampleCoverVideo videoPlayer;
    private ImageView thumbImageView;
    private CreatveVideoItem videoItem;

    private BottomDialog.Builder<BottomDialog.Builder<?>> effectDialog;
    /**
     * Image URLs, one per preview slot. refreshPreviews seeds template defaults when the list is
     * empty, and uploads overwrite entries.
     */
    private List<String> selectedImages = new ArrayList<>();
    private String unusedText;
    /**
     * -1 means no slot is pending; uploads write into a slot only when this is 0 or more.
     */
    private int pendingIndex = -1; // 当前正在处理的图片索引
    private static final int PICK_REQUEST_CODE = 9999;
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Crop destination built from the picked image's path. It is read again when the crop result
     * arrives, so it must last between the two launcher callbacks.
     */
    private File cropFile;
    private int videoWidth, videoHeight;

    /**
     * Passes the item as a Serializable extra under "item", the key initViews reads back.
     */
    public static void start(Context context, CreatveVideoItem item) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showEffectDialog() {
        // The builder is created once and reused, so uploaded images stay in the list across
        // openings; only the previews are redrawn each time.
        if (effectDialog == null) {
            effectDialog = new BottomDialog.Builder<>(this);
            effectDialog.setLayout(R.layout.dialog_ai_video_template_effect)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true);
            effectDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                if (dialog != null) dialog.dismiss();
            });
            effectDialog.setOnClickListener(R.id.tv_confirm, this::onConfirmEffect);
        }
        // Redrawn before show so the tiles match selectedImages, including defaults seeded on the
        // first opening.
        refreshPreviews();
        effectDialog.show();
    }

    private void initPlayer() {
        videoPlayer = getBinding().sampleCoverVideo;
        //增加封面
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(videoItem.getCoverurl()).into(thumbImageView);
        videoPlayer.setThumbImageView(thumbImageView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Sets the player library's global show type rather than a setting on this one player.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        // Goes through the override at the end of this class, which also schedules
        // adjustVideoSize.
        initVideo2();

    }

    private void onConfirmEffect(BottomDialog dialog, View view) {
        // Blocks confirming while there are no slots. For example, switchtype "2" with no template
        // resources leaves the list empty.
        if (selectedImages == null || selectedImages.isEmpty()) {
            showToast("请先上传图片");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dispatchBelongType(videoItem.getBelongtype());
    }

    private void adjustVideoSize() {
        // The 600 ms delay and the following post give the player time to be laid out, so that
        // getWidth and getHeight below reflect its laid-out size.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.getVideoWidthHeight(videoItem.getVideourl(), new VideoSizeCallback() {
                            @Override
                            public void onVideoSize(final int[] params) {
                                // Switches to the UI thread before touching fields and layout
                                // params, because the size callback is not assumed to arrive
                                // there.
                                runOnUiThread(() -> {
                                    videoWidth = params[0];
                                    videoHeight = params[1];
                                    com.socks.library.KLog.d("mVideoWidth = " + videoWidth);
                                    com.socks.library.KLog.d("mVideoHeight = " + videoHeight);

                                    //根据视频宽高比例＜视频在播放器宽高比例适配显示
                                    double decimalPointLevelBase = Math.min((double) videoPlayer.getWidth() / videoWidth, (double) videoPlayer.getHeight() / videoHeight);
                                    // The smaller ratio scales the video to fit inside the player
                                    // without cropping. For a 960x1080 player and a 1920x1080
                                    // video, min(0.5, 1.0) = 0.5, so the player is resized to
                                    // 960x540.
                                    float cutWidth = (int) (videoWidth * decimalPointLevelBase);
                                    float cutHeight = (int) (videoHeight * decimalPointLevelBase);
                                    com.socks.library.KLog.d("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);
                                    // The cast requires the player's parent to be a LinearLayout.
                                    // The new size and centering replace the dimensions the layout
                                    // gave the player.
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPlayer.getLayoutParams();
                                    layoutParams.width = (int) cutWidth;
                                    layoutParams.height = (int) cutHeight;
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                                    videoPlayer.setLayoutParams(layoutParams);
                                });
                            }
                        });
                    }
                });
            }
        }, 600);

    }


    private void dispatchBelongType(String belongType) {
        // Belongtype values other than 1, 2, 3 and 5 do nothing. For 2 and 3, requireNonNull
        // throws if childtypeid or sampleid is missing.
        switch (belongType) {
            case "1":
                ImageToVideoLauncherKt.startImageToVideoActivityWithItem(this, videoItem, selectedImages);
                break;
            case "2":
                DancingPhotosLaunchKt.startDancingPhotosWithItem(this, videoItem, Objects.requireNonNull(videoItem.getChildtypeid()), Objects.requireNonNull(videoItem.getSampleid()), selectedImages);
                break;
            case "3":
                PhotoSingActivity.startPhotoSingingActivity(this, videoItem, Objects.requireNonNull(videoItem.getChildtypeid()), Objects.requireNonNull(videoItem.getSampleid()), selectedImages);
                break;
            case "5"://画同款
                Intent intent = new Intent(this, GalleryFilmActivity2.class);
                intent.putExtra("key", videoItem.getPrompt());
                startActivity(intent);
                break;
        }
    }

    /**
     * Each preview tile picks a replacement image for its own slot index.
     */
    private void onPreviewClick(int index, View v) {
        pickImage(index);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCreateClick(View v) {
        // Belongtype 5 goes straight to the gallery screen with the template prompt; every other
        // type first needs images chosen in the effect dialog.
        if ("5".equals(videoItem.getBelongtype())) {//画同款
            Intent intent = new Intent(this, GalleryFilmActivity2.class);
            intent.putExtra("key",videoItem.getPrompt());
            startActivity(intent);
        }else {
            showEffectDialog();
        }

        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void pickImage(int index) {
        // Recorded before the permission check. If the user is sent to grant permission, no picker
        // opens, but the slot stays pending.
        pendingIndex = index;
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> notice = new ArrayList<>();
            notice.add("存储权限用于获取手机本地图片，请同意授予权限");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, notice, permissions);
            return;
        }
        // Only one image can be selected, and the result returns to handlePickerResult through
        // pickerLauncher.
        Intent pickerIntent = new Intent(this, PickerActivity.class);
        pickerIntent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        pickerIntent.putExtra("max_select_count", 1);
        pickerLauncher.launch(pickerIntent);
    }

    private void registerPicker() {
        // One launcher serves both the picker and the crop screen, and handlePickerResult tells
        // them apart by result code. AndroidX requires this registration before the activity is
        // started, and pickImage relies on it being set.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handlePickerResult);
    }

    private void uploadCroppedImage(File file) {
        // Checks that the crop output exists before uploading; otherwise it asks the user to
        // choose again.
        if (!FileUtil.isExist(file != null ? file.getPath() : "")) {
            showToast("图片加载失败,请重新选择");
            return;
        }
        showLoadingDialog("上传中...");
        // Each upload gets a fresh random key.
        String key = UUID.randomUUID().toString();
        FileUploader.getInstance().upload(file != null ? file.getPath() : "", FileUploader.TYPE_IMAGE, key, "png", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onResult(boolean isSuccess, String msg, String url) {
                // The loading dialog closes on both outcomes before the result is examined.
                dismissLoadingDialog();
                if (!isSuccess) {
                    showToast("上传失败，请重试");
                    return;
                }
                // Switchtype 1 keeps a single image, so the upload replaces the whole list. Types
                // 0 and 2 write into the tapped slot: tapping the second tile sets pendingIndex to
                // 1, and the URL replaces selectedImages[1].
                if ("1".equals(videoItem.getSwitchtype())) {
                    selectedImages.clear();
                    selectedImages.add(url);
                } else if ("0".equals(videoItem.getSwitchtype()) || "2".equals(videoItem.getSwitchtype())) {
                    if (pendingIndex >= 0) {
                        selectedImages.set(pendingIndex, url);
                    }
                }
                refreshPreviews();
                // Cleared once the slot is filled; a failed upload returns early and keeps it.
                pendingIndex = -1;
            }
        });
    }

    private void refreshPreviews() {
        if (effectDialog == null) return;
        LinearLayout container = effectDialog.findViewById(R.id.preview_container_ll);
        if (container == null) return;

        // 只在列表为空时才初始化默认值，否则保留之前上传的图片
        if (selectedImages == null || selectedImages.isEmpty()) {
            selectedImages.clear();
            // Defaults by switchtype: 0 uses the template resources or, if there are none, the
            // cover; 1 uses the cover alone; 2 uses the resources, possibly none. Other values
            // leave the list empty.
            if ("0".equals(videoItem.getSwitchtype())) {
                if (videoItem.getResources() != null && videoItem.getResources().size() > 0) {
                    for (String s : videoItem.getResources()) {
                        selectedImages.add(s);
                    }
                } else {
                    selectedImages.add(videoItem.getCoverurl());
                }
            } else if ("1".equals(videoItem.getSwitchtype())) {
                //只上传一张
                selectedImages.add(videoItem.getCoverurl());
            } else if ("2".equals(videoItem.getSwitchtype())) {
                // 多张上传
                if (videoItem.getResources() != null) {
                    for (String s : videoItem.getResources()) {
                        selectedImages.add(s);
                    }
                }
            }
        }

        // The row is rebuilt from scratch each time. Tile i shows selectedImages[i], and tapping
        // it reopens the picker for slot i.
        container.removeAllViews();
        for (int i = 0; i < selectedImages.size(); i++) {
            View item = getLayoutInflater().inflate(R.layout.item_ai_video_effect_preview, container, false);
            RoundImageView iv = item.findViewById(R.id.preview_iv);
            ImageLoader.with(this).config().load(selectedImages.get(i)).into(iv);

            int finalI = i;
            item.setOnClickListener(v -> onPreviewClick(finalI, v));
            container.addView(item);
        }
    }

    private void handlePickerResult(ActivityResult result) {
        // Picker results carry PickerConfig.RESULT_CODE and crop results carry
        // PicCutActivity.PIC_CROP_RESULT_CODE; both arrive here because pickerLauncher launches
        // both.
        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
            ArrayList<Media> selectedList = result.getData().getParcelableArrayListExtra("select_result");
            if (selectedList == null || selectedList.isEmpty()) return;
            // Only the first selected media is used. The crop output file is prepared before
            // detection so that both branches below can use it.
            cropFile = CommonConfig.createCropFile(selectedList.get(0).path);
            showLoadingDialog("人脸检测中...");
            FaceDetectionUtils.detectFaceAsync(selectedList.get(0).path, new FaceDetectionUtils.FaceDetectionCallback() {
                @Override
                public void onResult(boolean hasFace, Exception e) {
                    if (e != null) {
                        LogUtils.e("人脸检测失败: " + e.getMessage());
                        dismissLoadingDialog();
                        showToast("图片加载失败,请重新选择");
                        return;
                    }
                    // When a face is found, cropping continues only if the user picks option 1 in
                    // the tip. Any other choice leaves the slot pending with no crop.
                    if (hasFace) {
                        dismissLoadingDialog();
                        Utils.showTip(VideoDetailsActivity.this, "图片中包含人脸，请确保照片已获得本人授权同意！", "拒绝", "同意", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int which) {
                                if (which == 1) {
                                    com.socks.library.KLog.d("准备裁剪---输出路径:" + (cropFile != null ? cropFile.getAbsolutePath() : ""));
                                    Uri outputUri = Uri.fromFile(cropFile);
                                    // The crop intent goes through the same launcher, so its
                                    // result comes back to the second branch of this method.
                                    pickerLauncher.launch(PicCutIntentKt.startPicCutActivity(VideoDetailsActivity.this, Uri.fromFile(new File(selectedList.get(0).path)), outputUri, false, 1.0f));
                                }
                            }
                        });
                    } else {
                        dismissLoadingDialog();
                        com.socks.library.KLog.d("准备裁剪---输出路径:" + (cropFile != null ? cropFile.getAbsolutePath() : ""));
                        Uri outputUri = Uri.fromFile(cropFile);
                        pickerLauncher.launch(PicCutIntentKt.startPicCutActivity(VideoDetailsActivity.this, Uri.fromFile(new File(selectedList.get(0).path)), outputUri, false, 1.0f));
                    }
                }
            });
            FaceDetectionUtils.release();
        } else if (result.getResultCode() == PicCutActivity.PIC_CROP_RESULT_CODE && result.getData() != null) {
            // Uploads the file prepared at pick time; the crop intent's data is only checked for
            // presence.
            if (cropFile != null) {
                // 裁剪完成，上传
                com.socks.library.KLog.d("裁剪完成---输出路径:" + cropFile.getAbsolutePath());
                uploadCroppedImage(cropFile);
            }
        }
    }

    @Override
    protected void initViews() {
        if (getIntent() != null) {
            videoItem = (CreatveVideoItem) getIntent().getSerializableExtra("item");
        }
        // Without an item, the player is never set up and the picker is never registered, so the
        // screen closes (the player callbacks of the base class need the player).
        if (videoItem == null) {
            showToast("数据错误");
            finish();
            return;
        }
        applyImmersionBarWithFit(getBinding().titleInclude.titleBar);
        getBinding().videoTitleTv.setText(videoItem.getName());
        getBinding().useTv.setOnClickListener(v -> {
            onCreateClick(v);
        });

        // initPlayer needs videoItem for the cover URL and, through adjustVideoSize, for the video
        // URL, so it runs only after the null check.
        initPlayer();
        registerPicker();
    }

    @Override
    public StandardGSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getVideoOptionBuilder() {
        // The same URL the size probe in adjustVideoSize reads; thumbImageView is the cover view
        // made in initPlayer.
        String proxyUrl = videoItem.getVideourl();
        com.socks.library.KLog.d("proxyUrl = " + proxyUrl);
        // Caches the stream while playing, allows touch gestures, and enables fullscreen with auto
        // rotation and size-based orientation.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1.0f);
    }


    @Override
    protected void onDestroy() {
        // Dismisses the reused dialog and releases every GSY player so that no playback or dialog
        // window outlives the activity.
        super.onDestroy();
        if (effectDialog != null) {
            effectDialog.dismiss();
        }
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }


    @Override
    public boolean isRotateEnabled() {
        // Rotation is turned off for this screen, and onFullscreenToggled is left with no action.
        return false;
    }

    @Override
    public void onFullscreenToggled() {
    }

    @Override
    public void initVideo2() {
        // The base setup runs first, then the delayed resize fits the player to the video's aspect
        // ratio.
        super.initVideo2();
        adjustVideoSize();
    }
}
