// Stand-in for GSYVideoPlayer's GSYVideoManager (io.github.carguo:gsyvideoplayer, not served): tracks the
// one player that is playing, as the library's singleton does, and pauses, resumes or releases it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GSYVideoManager {

    private static StandardGSYVideoPlayer sCurrent;

    private GSYVideoManager() {
    }

    /** Called by a player that starts: any other player is released first. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (sCurrent != null && sCurrent != player) {
            sCurrent.release();
        }
        sCurrent = player;
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) {
            StandardGSYVideoPlayer player = sCurrent;
            sCurrent = null;
            player.release();
        }
    }

    public static void onPause() {
        if (sCurrent != null) {
            sCurrent.onVideoPause();
        }
    }

    public static void onResume() {
        if (sCurrent != null) {
            sCurrent.onVideoResume();
        }
    }

    /** Leaves full screen if the current player is in it; true when it was (the back press is used up). */
    public static boolean backFromWindowFull(Context context) {
        if (sCurrent != null && sCurrent.isIfCurrentIsFullscreen()) {
            sCurrent.clearFullscreenLayout();
            return true;
        }
        return false;
    }
}
