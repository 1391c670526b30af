/*
 * Binds the cover-and-video dialog for a CustomDialog. ScaleRevealPreDraw grows the root out of
 * the touch point, and the player hides its title, back and fullscreen controls, shows coverUrl as
 * its cover and is set up with videoUrl. Both the close button and the title shrink and fade the
 * root over 300 ms. Close then only releases the player and dismisses the dialog, while the title
 * path also calls onUse.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.widget.SampleCoverVideo

class UseVideoBinder(
    private val coverUrl: String,
    private val videoUrl: String,
    private val touchX: Int,
    private val touchY: Int,
    private val onUse: () -> Unit
) : OnBindView<CustomDialog>(R.layout.dialog_cv_use) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v != null) {
            val root = v.findViewById<View>(R.id.dialogRoot)
            val videoPlayer = v.findViewById<SampleCoverVideo>(R.id.videoView)
            val title = v.findViewById<TextView>(R.id.tvTitle)
            root.viewTreeObserver.addOnPreDrawListener(ScaleRevealPreDraw(root, touchX, touchY))
            videoPlayer.titleTextView.visibility = View.GONE
            videoPlayer.backButton.visibility = View.GONE
            videoPlayer.fullscreenButton.visibility = View.GONE
            videoPlayer.loadCoverImage(coverUrl, R.mipmap.icon_default_draw_pic)
            videoPlayer.setUp(videoUrl, true, "")
            fun releaseVideo() {
                videoPlayer.release()
                dialog?.dismiss()
            }

            // onUse is called last, after the player is released and dismissal is requested, and
            // only from the title's animation end.
            fun releaseVideoAndInvoke() {
                videoPlayer.release()
                dialog?.dismiss()
                onUse()
            }
            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                root.animate()
                    .scaleX(0.1f)
                    .scaleY(0.1f)
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction(::releaseVideo)
                    .start()
            }
            // Here a title tap confirms use rather than starting playback.
            title.setOnClickListener {
                root.animate()
                    .scaleX(0.1f)
                    .scaleY(0.1f)
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction(::releaseVideoAndInvoke)
                    .start()
            }
        }
    }
}
