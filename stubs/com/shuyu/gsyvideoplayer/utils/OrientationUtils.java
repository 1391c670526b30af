// Stand-in for GSYVideoPlayer's OrientationUtils (io.github.carguo:gsyvideoplayer, not served): the rotation
// helper of a player screen. No orientation sensor is read here; it keeps the enable/pause flags and turns
// the screen back to portrait when asked.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private boolean enable;
    private boolean paused;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player, OrientationOption option) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIsPause(boolean paused) {
        this.paused = paused;
    }

    /** True while the screen is turned to landscape. */
    public boolean getIsLand() {
        return activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /** Turns a landscape screen back to portrait. */
    public void backToProtVideo() {
        if (getIsLand()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        activity = null;
    }
}
