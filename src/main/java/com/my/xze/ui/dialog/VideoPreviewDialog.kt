/*
 * Binds a video preview dialog. The title goes into tvTitle, and the StandardGSYVideoPlayer has
 * its title, back and fullscreen controls hidden before it is set up with url. Closing through
 * ivClose releases the player, then dismisses.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.widget.TextView
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPreviewDialog(
    private val title: String?,
    private val url: String
) : OnBindView<CustomDialog>(R.layout.dialog_video_remove_jc) {
    override fun onBind(customDialog: CustomDialog?, v: View?) {
        if (v != null) {
            // A null title leaves the TextView empty, since TextView treats null text as empty.
            v.findViewById<TextView>(R.id.tvTitle).setText(this.title)

            val videoPlayer = v.findViewById<StandardGSYVideoPlayer>(R.id.videoView)
            videoPlayer.getTitleTextView().setVisibility(View.GONE)
            videoPlayer.getBackButton().setVisibility(View.GONE)
            videoPlayer.getFullscreenButton().setVisibility(View.GONE)
            // The true argument enables GSYVideoPlayer's cache-while-playing for this URL, and the
            // empty string leaves the player's own title blank.
            videoPlayer.setUp(url, true, "")

            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                this.releasePlayer(
                    videoPlayer,
                    customDialog,
                    it
                )
            }
        }
    }

    private fun releasePlayer(videoPlayer: StandardGSYVideoPlayer, dialog: CustomDialog?, v: View?) {
        // The player is released before the dismiss, while its view is still attached.
        videoPlayer.release()
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }
}
