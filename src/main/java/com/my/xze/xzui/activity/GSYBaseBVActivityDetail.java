/*
 * Base activity for a detail screen that hosts a GSY video player supplied by the subclass through
 * getVideoPlayer(). The subclass also supplies the option builder, the rotation flag and the
 * fullscreen hook. initVideo2 first creates an OrientationUtils with rotation off and wires the
 * fullscreen button, then builds the player with this class as its VideoAllCallBack. When
 * onPrepared fires, rotation is enabled according to the subclass flags and isVideoInited is set;
 * that flag later gates configuration forwarding and player release. Lifecycle, back and
 * configuration events are passed on to the current player and to orientationUtils.
 */
package com.my.xze.xzui.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.interfaces.ChatClient;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Objects;

public abstract class GSYBaseBVActivityDetail <T extends GSYBaseVideoPlayer, VB extends ViewBinding> extends BaseVBFfmpegActivity<VB> implements VideoAllCallBack, ChatClient {

    /**
     * isPaused follows onPause and onResume, and isVideoInited becomes true only in onPrepared and
     * is never reset here. Both flags gate onConfigurationChanged, and isVideoInited also gates
     * the release in onDestroy.
     */
    protected boolean isPaused,  isVideoInited;
    /**
     * Null until initOrientation runs. onPrepared and enterFullscreen dereference it without a
     * check, while every other user tests it for null first.
     */
    protected OrientationUtils orientationUtils;

    /**
     * getVideoPlayer() must already return the player here. Rotation starts disabled and is
     * switched on only once onPrepared runs.
     */
    public void initOrientation() {
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, getVideoPlayer(), getOrientationOption());
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // A player without a fullscreen button gets no click handler, so enterFullscreen can then
        // only be reached by calling it from code.
        if (getVideoPlayer().getFullscreenButton() != null) {
            //直接横屏
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    enterFullscreen();

                    // The subclass hook runs after the window fullscreen has started, and the
                    // click is reported to the tracking helper last.
                    GSYBaseBVActivityDetail.this.onFullscreenToggled();
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                }
            });
        }
    }
    /**
     * Order matters: orientationUtils has to exist before build() registers this class as
     * callback, because onPrepared rejects a null orientationUtils.
     */
    public void initVideo2(){
        initOrientation();
        getVideoOptionBuilder()
                .setVideoAllCallBack(this)
                .build(getVideoPlayer());
    }
    /**
     * 暂停视频
     */
    protected void pauseVideo() {
        // Posting to the main looper lets this be called from any thread. The pause happens on a
        // later main-thread pass, not before this method returns.
        Handler handler = new Handler(Looper.getMainLooper());//在主线程中创建Handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                //在主线程中执行的操作
                getVideoPlayer().getCurrentPlayer().onVideoPause();
            }
        });
    }
    /**
     * 播放视频
     */
    protected void resumeVideo() {
        // Uses the same main-looper posting as pauseVideo, so a pause and a resume queued in that
        // order run in that order.
        Handler handler = new Handler(Looper.getMainLooper());//在主线程中创建Handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                //在主线程中执行的操作
                getVideoPlayer().getCurrentPlayer().onVideoResume();
            }
        });
    }
    @Override
    public void onPrepared(String url, Object... objects) {
        OrientationUtils orientationUtils = this.orientationUtils;
        // Throws NullPointerException carrying this message when orientationUtils was never
        // created.
        Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
        // With isRotateEnabled true and the default isOrientationLocked false, rotation is
        // switched on; if isOrientationLocked returns true, it stays off.
        orientationUtils.setEnable(isRotateEnabled() && !isOrientationLocked());
        isVideoInited = true;
    }
    public abstract GSYVideoOptionBuilder getVideoOptionBuilder();

    /******************旋转逻辑相关******************/
    public OrientationOption getOrientationOption() {
        // The null default goes straight into the OrientationUtils constructor in initOrientation;
        // subclasses override this to pass their own option.
        return null;
    }
    public boolean isStatusBarEnabled() {
        return true;
    }
    /**
     * 是否重力旋转
     */
    public abstract boolean isRotateEnabled() ;

    /**
     * 是否重力锁屏状态下不能竖屏，默认false
     */
    public boolean isOrientationLocked() {
        return false;
    }

    /**
     * 进入全屏
     */
    public void enterFullscreen() {
        // 直接横屏
         boolean isLand = orientationUtils.getIsLand();
        // Reads orientationUtils without a null check, so initOrientation must have run. The two
        // flags come from the overridable isActionBarEnabled and isStatusBarEnabled, both true by
        // default.
        getVideoPlayer().startWindowFullscreen(this,isActionBarEnabled(),isStatusBarEnabled());
    }
    public boolean isActionBarEnabled() {
        return true;
    }

    /**
     * 全屏幕按键处理
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        // When backFromWindowFull returns true it has consumed the press, and the activity stays
        // open. Otherwise the press falls through to the superclass.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了，就全屏
        if (isVideoInited && !isPaused) {
            // Skipped before onPrepared and while paused, so a rotation seen in the background
            // does not reach the player.
            getVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, isActionBarEnabled(),isStatusBarEnabled());
        }
    }
    /**
     * 全屏按钮点击后的回调
     */
    public abstract void onFullscreenToggled() ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release() is skipped when onPrepared never ran.
        if (isVideoInited&& getVideoPlayer() != null && getVideoPlayer().getCurrentPlayer() != null){
            // Only a player that reached onPrepared is released here; releaseAllVideos below runs
            // in every case.
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getVideoPlayer() must already be non-null by the first onPause or onResume, because
        // neither method guards these calls.
        getVideoPlayer().getCurrentPlayer().onVideoPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getVideoPlayer().getCurrentPlayer().onVideoResume();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
        isPaused = false;
    }

    /******************旋转逻辑相关******************/

    public abstract T getVideoPlayer() ;
    /**
     * This and the other empty callbacks below do nothing here; subclasses may override them.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) {
            // Leaving fullscreen from the player restores portrait through the same
            // backToProtVideo call that onBackPressed makes.
            orientationUtils.backToProtVideo();
        }
    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onComplete(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }
}
