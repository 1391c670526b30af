/*
 * Shows two lazily loaded demo players with before and after clips, and lets a logged-in user pick
 * one video, compress it if needed, and pass the resulting path to the subtitle-removal cut
 * screen. Picking runs as follows: upload click, then a login check, then a storage permission
 * check, then the picker launcher, then onPickerResult, then VideoCompressor.compressIfNeeded. The
 * start, progress, result and error callbacks of compressIfNeeded drive one lazily created
 * LoadingDialog. Fullscreen callbacks set currentVideoKey, which back presses pass to ClickStats.
 * Dismissing the dialog or destroying the activity cancels FFmpegKit sessions.
 */
package com.my.xze.xzui.activity.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.cyranor.camera.utils.LogExtKt;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.my.xze.config.ClickStats;
import com.my.xze.config.RemoteConfig;
import com.my.app.R;
import com.my.xze.binding.ActivityVideoRemoveSubtitlesBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.resolution.VideoCompressor;
import com.my.xze.widget.MultiSampleVideo;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.ui.dialog.VideoDialogKt;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;

import kotlin.Unit;

public class VideoRemoveSubtitlesActivity extends BaseVBActivity<ActivityVideoRemoveSubtitlesBinding> {
    private static final String PLAY_TAG = "VideoRemoveSubtitlesAct";
    MultiSampleVideo originalVideo, resultVideo;
    /**
     * Holds the key of the player now in fullscreen, or the literal string "null" when no player
     * is; onBackPressed hands it to ClickStats.
     */
    private String currentVideoKey = "null";
    private android.widget.ImageView previewImage;
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Stays null until the first compression start creates it, so the progress and dismiss paths
     * check it for null before use.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().titleLayout.titleBar);
        setTitleText("视频去字幕");
        originalVideo = getBinding().videoPlayer;
        resultVideo = getBinding().secondVideoPlayer;
        previewImage = new android.widget.ImageView(this);
        previewImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        previewImage.setAdjustViewBounds(true);

        originalVideo.getTitleTextView().setVisibility(View.GONE);
        originalVideo.getBackButton().setVisibility(View.GONE);
        // Registered here because registerForActivityResult must be called before the activity
        // reaches STARTED, and no click can reach openVideoPicker before initViews runs.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPickerResult
        );
        // Indexes 0 and 1 become the play positions under the shared PLAY_TAG, which tells the two
        // demo players apart within that tag.
        setupPlayer(originalVideo, 0, "https://media.example/res/tuiwen/videoSubtitle/befor_remove_subtitle.mp4");
        setupPlayer(resultVideo, 1, "https://media.example/res/tuiwen/videoSubtitle/after_remove_subtitle.mp4");
        getBinding().uploadVideoTextView.setOnClickListener(this::onSelectVideoClick);
        getBinding().myWorkTextView.setOnClickListener(this::onMyWorkClick);
        getBinding().playVideoTextView.setOnClickListener(v -> {
            VideoDialogKt.INSTANCE.show(
                    RemoteConfig.getInstance().getRemoveSubtitlesUrl(),
                    "使用教程");
            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
        });
    }

    /**
     * Configures one demo player and its fullscreen button, and skips setUpLazy when its current
     * player is already playing, so that playback is left untouched.
     */
    private void setupPlayer(MultiSampleVideo player, int index, String url) {
        player.setPlayTag(PLAY_TAG);
        player.setPlayPosition(index);
        if (!player.getCurrentPlayer().isInPlayingState()) {
            player.setUpLazy(url, false, null, null, null);
        }
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setOnClickListener(v -> {
            startFullscreen(player);
            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
        });
        player.setRotateViewAuto(true);
        player.setLockLand(true);
        player.setReleaseWhenLossAudio(false);
        player.setShowFullAnimation(false);
        player.setIsTouchWiget(true);
        player.setNeedLockFull(true);
        player.setNeedOrientationUtils(false);
        player.setThumbImage(url, R.drawable.default_image);

        player.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // The first extra object is cast to String and used as the fullscreen title; a
                // non-String value there would throw ClassCastException.
                player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                // Marks this player as the fullscreen one so a back press can be routed with its
                // key.
                currentVideoKey = player.getKey();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Resets to the "null" sentinel, meaning no player is in fullscreen.
                currentVideoKey = "null";
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }
        });
    }

    /**
     * The two flags are the actionBar and statusBar arguments of startWindowFullscreen.
     */
    private void startFullscreen(StandardGSYVideoPlayer player) {
        player.startWindowFullscreen(this, false, true);
    }


    private void onSelectVideoClick(View view) {
        if (UserSession.getInstance().isLogin()) {
            openVideoPicker();
        } else {
            Utils.goLogin(this);
        }
        // The click is tracked whether or not the user was logged in.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void openVideoPicker() {
        // When the permission is missing, this method opens the permission flow and returns
        // without launching the picker.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> rationales = new ArrayList<>();
            rationales.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, rationales, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);
        // The cap is 200 × 1024 × 1024 = 209,715,200 bytes, and the L suffix makes it a long
        // extra.
        intent.putExtra("max_select_size", 200L * 1024L * 1024L);
        pickerLauncher.launch(intent);
    }

    private void onPickerResult(ActivityResult result) {
        // Only PickerConfig.RESULT_CODE counts as a selection; any other result code is ignored.
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent data = result.getData();
            ArrayList<Media> selected = data.getParcelableArrayListExtra("select_result");
            if (selected != null && !selected.isEmpty()) {
                // Only the first item is used, which matches the max_select_count of 1.
                Media media = selected.get(0);
                if (!TextUtils.isEmpty(media.path)) {
                    VideoCompressor compressor = VideoCompressor.INSTANCE;
                    // The output path is computed once and captured, so the result callback knows
                    // where a compressed file was written.
                    String fixedOutputVideoPath = compressor.getFixedOutputVideoPath(this);
                    compressor.compressIfNeeded(
                            this,
                            media.path,
                            fixedOutputVideoPath,
                            outputPath -> onCompressStart(outputPath),
                            (success, type, level) -> onCompressResult(fixedOutputVideoPath, media, success, type, level),
                            progress -> onCompressProgress(progress),
                            error -> onCompressError(error)
                    );
                }
            }
        }
    }

    /**
     * Declared to return Unit so it fits the Kotlin function-type callback; it hides the dialog on
     * the UI thread and never shows the error text.
     */
    private Unit  onCompressError(String it) {
        runOnUiThread(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
        return null;
    }

    /**
     * Creates or reuses the dialog and resets its text to 0%.
     */
    private Unit onCompressStart(String outputPath) {
        showLoadingDialog();
        return null;
    }

    private Unit onCompressProgress(Integer progress) {
        runOnUiThread(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // Skips the update when the activity is finishing or the dialog was never created.
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.showDialogWithText("处理中:" + progress + "%");
                }
            }
        });
        return null;
    }

    /**
     * Dismisses the dialog first, then routes on the compressor's level code.
     */
    private Unit onCompressResult(String output, Media media, Boolean success, String reason, Integer level) {
        dismissLoadingDialog();
        LogExtKt.loge("压缩--------", reason);
        // Level 2 allows 180 seconds; every other level, including 3 and 0, allows 60.
        int duration = level == 2 ? 180 : 60;
        // Levels -1 and -2 toast the reason, levels 2 and 3 submit the original media path, and
        // level 0 submits the compressed output path. Any other level does nothing beyond
        // dismissing the dialog.
        switch (level) {
            case -1:
            case -2:
                showToast(reason);
                break;
            case 3:
            case 2:
                // 3/2 直接使用原视频提交
                VideoRemoveCutLaunchKt.startVideoRemoveCut(this, media.path, duration);
                break;
            case 0:
                // 使用输出路径提交
                VideoRemoveCutLaunchKt.startVideoRemoveCut(this, output, duration);
                break;
        }
        return null;
    }


    private void showLoadingDialog() {
        // The dialog is created once and reused for later compressions.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogWithText("处理中:0%");
    }

    private void onMyWorkClick(View view) {
        if (UserSession.getInstance().isLogin())
            AllWorkActivity.startWithTab(this, 0);
        else
            Utils.goLogin(this);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    @Override
    public void onDialogDismiss() {
        // Dismissing the loading dialog cancels every running FFmpegKit session, which stops an
        // in-progress compression.
        FFmpegKit.cancel();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Avoids touching the dialog once the activity is destroyed.
        if (!isActivityDestroyed()) {
            if (loadingDialog != null) loadingDialog.hideDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // ClickStats may consume the back press, for example while currentVideoKey names a
        // fullscreen player, and in that case the default back handling is skipped.
        if (ClickStats.handleBackPressed(this, currentVideoKey)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen cancels any running FFmpeg work and releases the ClickStats state.
        FFmpegKit.cancel();
        ClickStats.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClickStats.pauseTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
