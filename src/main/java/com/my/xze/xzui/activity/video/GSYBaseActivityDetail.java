/*
 * Runs a detail screen around one GSY video player that the subclass provides through
 * getVideoPlayer and configures through getVideoOptionBuilder. initView runs initData and then
 * initEvents, and the subclass then calls initVideo itself, which creates orientationUtils and
 * wires the prepared and quit-full-screen callbacks. Once the video is prepared, isPlay turns true
 * and rotation follows isOrientationRotateAuto. Back, pause, resume and destroy each forward to
 * the current player and to orientationUtils, and check for null because initVideo may not have
 * run.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;

import com.my.xze.ui.dialog.LoadingDialog2;
import com.my.xze.xzui.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Base of a ButterKnife detail screen with one video player: the subclass binds its views in
 * initData and initEvents, supplies the player and its options, and calls initVideo; this class
 * handles full screen, rotation and the player's lifecycle.
 */
public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends BaseActivity {

    /**
     * Null until initVideo runs; every lifecycle method below checks it before use.
     */
    protected OrientationUtils orientationUtils;
    /**
     * Set only in onPrepared; onDestroy releases the player only when it is true.
     */
    protected boolean isPlay;

    protected abstract void initData();

    public abstract void initEvents();

    public abstract GSYVideoOptionBuilder getVideoOptionBuilder();

    public abstract T getVideoPlayer();

    /** Whether the screen follows the device's rotation while the video plays. */
    public abstract boolean isOrientationRotateAuto();

    @Override
    protected void initView() {
        initData();
        initEvents();
    }

    /** Fits the root below the status bar (when asked) with dark or light status icons. */
    protected void setupRootView(View root, boolean fitStatusBar, boolean darkFont) {
        if (fitStatusBar) {
            applyImmersionBarFits(root, darkFont);
        } else {
            applyImmersionBarForView(null, darkFont);
        }
    }

    public void showLoading(String msg) {
        // Posted through runOnUiThread so that callers on background threads can show the dialog.
        runOnUiThread(() -> {
            // The dialog is built once, with the first message, and reused; later calls only
            // change its text.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog2(this, msg);
            }
            loadingDialog.showDialogWithText(msg);
            loadingDialog.show();
        });
    }

    /** Sets the player up from getVideoOptionBuilder; its full-screen button enters full screen. */
    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getVideoPlayer(), null);
        // Rotation stays off until the video is prepared, so the screen does not turn while
        // nothing plays.
        orientationUtils.setEnable(false);
        getVideoOptionBuilder().setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                orientationUtils.setEnable(isOrientationRotateAuto());
                isPlay = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Lets orientationUtils undo its rotation when the player leaves full screen.
                orientationUtils.backToProtVideo();
            }
        }).build(getVideoPlayer());
        // Some player layouts have no full-screen button, hence the null check.
        if (getVideoPlayer().getFullscreenButton() != null) {
            getVideoPlayer().getFullscreenButton().setOnClickListener(v ->
                    getVideoPlayer().startWindowFullscreen(this, true, true));
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // If the player is in a full-screen window, backFromWindowFull closes it and the back
        // press ends here; otherwise the activity handles back as usual.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getVideoPlayer() != null) {
            // getCurrentPlayer targets the full-screen player while one is open, rather than the
            // player in the layout.
            getVideoPlayer().getCurrentPlayer().onVideoPause();
        }
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getVideoPlayer() != null) {
            getVideoPlayer().getCurrentPlayer().onVideoResume();
        }
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPlay && getVideoPlayer() != null) {
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }
}
