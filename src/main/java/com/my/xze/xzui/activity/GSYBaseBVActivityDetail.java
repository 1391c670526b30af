package com.my.xze.xzui.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.interfaces.ChatClient;
import com.shuyu.gsyvideoplayer.EOeg.SGos00sO0S_2;
import com.shuyu.gsyvideoplayer.Gg0eOEg.gESG_2;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Objects;

/**
 * Base screen for a detail page with one video player. Subclasses supply the player, the builder
 * and the rotate setting; this class handles rotation, fullscreen and lifecycle for that player.
 */
public abstract class GSYBaseBVActivityDetail <T extends GSYBaseVideoPlayer, VB extends ViewBinding> extends BaseVBFfmpegActivity<VB> implements gESG_2, ChatClient {

    protected boolean isPaused,  isVideoInited;
    protected OrientationUtils orientationUtils;

    /**
     * getVideoPlayer() must already return the player here. Rotation starts disabled and is
     * switched on only once gESG runs.
     */
    public void initOrientation() {
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, getVideoPlayer(), getOrientationOption());
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        if (getVideoPlayer().getFullscreenButton() != null) {
            //直接横屏
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    enterFullscreen();

                    GSYBaseBVActivityDetail.this.onFullscreenToggled();
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                }
            });
        }
    }
    /**
     * Order matters: orientationUtils has to exist before build() registers this class as
     * callback, because gESG rejects a null orientationUtils.
     */
    public void initVideo2(){
        initOrientation();
        getVideoBuilder()
                .setVideoAllCallBack(this)
                .build(getVideoPlayer());
    }
    /**
     * 暂停视频
     */
    protected void pauseVideo() {
        // Posting to the main looper lets this be called from any thread. The pause happens later,
        // not before this method returns.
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
        // Same as pauseVideo: posted to the main thread, so it runs later.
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
    public void gESG(String url, Object... objects) {
        OrientationUtils orientationUtils = this.orientationUtils;
        // Fails fast if the player was built without initOrientation having run first.
        Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
        // Rotation is enabled only when subclasses allow it and the screen is not locked. With the
        // default isOrientationLocked() it follows isRotateEnabled() alone.
        orientationUtils.setEnable(isRotateEnabled() && !isOrientationLocked());
        isVideoInited = true;
    }
    public abstract SGos00sO0S_2 getVideoBuilder();

    /******************旋转逻辑相关******************/
    public OrientationOption getOrientationOption() {
        // Subclasses may override this. The default passes null into the OrientationUtils
        // constructor.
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
        // orientationUtils is null until initOrientation runs.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        // When this returns true, the back press is consumed and the activity stays open.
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
        // release() is skipped when gESG never ran.
        if (isVideoInited&& getVideoPlayer() != null && getVideoPlayer().getCurrentPlayer() != null){
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getVideoPlayer().getCurrentPlayer().onVideoPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        // This flag blocks onConfigurationChanged from forwarding rotation until onResume clears
        // it.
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
    @Override
    public void SosS0(String url, Object... objects) {

    }

    @Override
    public void OSeG0eSeE(String url, Object... objects) {

    }

    @Override
    public void Ggsg(String url, Object... objects) {

    }

    /**
     * orientationUtils is null until initOrientation runs, so this callback checks it first.
     */
    @Override
    public void sE00o(String url, Object... objects) {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    @Override
    public void E0OsE(String url, Object... objects) {

    }

    @Override
    public void oGseeSOOo(String url, Object... objects) {

    }

    @Override
    public void OGos0seeS0(String url, Object... objects) {

    }

    @Override
    public void gSOgeSGe(String url, Object... objects) {

    }

    @Override
    public void sosS0Es0e(String url, Object... objects) {

    }

    @Override
    public void GeSOsEE(String url, Object... objects) {

    }

    @Override
    public void SOoss(String url, Object... objects) {

    }

    @Override
    public void gEsoO(String url, Object... objects) {

    }

    @Override
    public void g0gE(String url, Object... objects) {

    }

    @Override
    public void Sgses(String url, Object... objects) {

    }

    @Override
    public void E0oOEeegE(String url, Object... objects) {

    }

    @Override
    public void E0gs(String url, Object... objects) {

    }

    @Override
    public void SGGeeeSgo0(String url, Object... objects) {

    }

    @Override
    public void SOee(String url, Object... objects) {

    }

    @Override
    public void EggGeG0O(String url, Object... objects) {

    }

    @Override
    public void EeEG(String url, Object... objects) {

    }

    @Override
    public void EOos(String url, Object... objects) {

    }

    @Override
    public void EOeg(String url, Object... objects) {

    }
}
