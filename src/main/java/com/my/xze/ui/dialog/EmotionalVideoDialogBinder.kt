/*
 * Binds a dialog that shows a cover image and a video, zooming in from a screen point when it
 * opens and shrinking away when it closes. onBind attaches EmotionalPreDrawListener to the dialog
 * root, so the entry animation starts once the layout position is known. It also hides the
 * player's title, back and fullscreen controls and wires the close button. The end action of the
 * close animation releases the player and only then dismisses the dialog.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.view.animation.AccelerateInterpolator
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.widget.SampleCoverVideo

class EmotionalVideoDialogBinder(
    private val coverUrl: String,
    private val videoUrl: String,
    private val startX: Int,
    private val startY: Int
) : OnBindView<CustomDialog>(R.layout.dialog_emotional_video) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        // Nothing is bound when the dialog supplies no view.
        v?.let { root ->
            val dialogRoot = root.findViewById<View>(R.id.dialogRoot)
            val videoPlayer = root.findViewById<SampleCoverVideo>(R.id.videoView)

            // 初始化
            dialogRoot.viewTreeObserver.addOnPreDrawListener(
                EmotionalPreDrawListener(dialogRoot, startX, startY)
            )

            // 设置封面和视频
            videoPlayer.titleTextView.visibility = View.GONE
            videoPlayer.backButton.visibility = View.GONE
            videoPlayer.fullscreenButton.visibility = View.GONE
            videoPlayer.loadCoverImage(coverUrl, R.mipmap.icon_default_draw_pic)
            videoPlayer.setUp(videoUrl, true, "")

            // 关闭按钮
            root.findViewById<View>(R.id.ivClose).setOnClickListener {
                playCloseAnimation(dialogRoot, videoPlayer, dialog, it)
            }
        }
    }

    private fun playCloseAnimation(
        view: View?,
        player: SampleCoverVideo,
        dialog: CustomDialog?,
        v: View
    ) {
        // Mirrors the entry animation but runs shorter, at 300 ms, and accelerates; releasing and
        // dismissing wait until it finishes.
        view?.animate()
            ?.scaleX(0.1f)
            ?.scaleY(0.1f)
            ?.alpha(0f)
            ?.setDuration(300)
            ?.setInterpolator(AccelerateInterpolator())
            ?.withEndAction { releaseVideo(player, dialog) }
            ?.start()

        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }

    private fun releaseVideo(player: SampleCoverVideo, dialog: CustomDialog?) {
        player.release()
        dialog?.dismiss()
    }
}
