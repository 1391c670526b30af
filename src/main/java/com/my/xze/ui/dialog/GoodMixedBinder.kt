/*
 * Fills the goods video dialog layout when a CustomDialog binds it. GoodMixedRevealPreDraw grows
 * the root out of the touch point, and the player hides its title, back and fullscreen controls
 * and uses videoUrl as both cover source and stream. Tapping the title starts playback, and the
 * close button shrinks and fades the root before a local function releases the player and
 * dismisses the dialog.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.widget.SampleCoverVideo

class GoodMixedBinder(
    private val videoUrl: String,
    private val touchX: Int,
    private val touchY: Int
) : OnBindView<CustomDialog>(R.layout.dialog_video_goods_mixed) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v != null) {
            val root = v.findViewById<View>(R.id.dialogRoot)
            val videoPlayer = v.findViewById<SampleCoverVideo>(R.id.videoView)
            val title = v.findViewById<TextView>(R.id.tvTitle)

            // Registered before the first draw so the reveal can read the root's laid-out screen
            // position.
            root.viewTreeObserver.addOnPreDrawListener(GoodMixedRevealPreDraw(root, touchX, touchY))

            videoPlayer.titleTextView.visibility = View.GONE
            videoPlayer.backButton.visibility = View.GONE
            videoPlayer.fullscreenButton.visibility = View.GONE
            videoPlayer.loadCoverImage(videoUrl, R.mipmap.icon_video_cover_good_mixed)
            videoPlayer.setUp(videoUrl, true, "")

            // Used only as the close animation's end action, so the player is released after the
            // 500 ms shrink completes.
            fun releaseVideo() {
                videoPlayer.release()
                dialog?.dismiss()
            }

            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                root.animate()
                    .scaleX(0.1f)
                    .scaleY(0.1f)
                    .alpha(0f)
                    .setDuration(500)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction(::releaseVideo)
                    .start()
            }

            title.setOnClickListener {
                // Taps while already playing are ignored, so startPlayLogic is not called again.
                if (videoPlayer.isInPlayingState) return@setOnClickListener
                videoPlayer.startPlayLogic()
            }
        }
    }
}
