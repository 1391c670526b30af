/*
 * Binds an audio preview-and-confirm dialog around a shared AudioPlayer. On bind it attaches a
 * PlayStateListener so the tvPlay icon follows playback, then wires three clicks. tvPlay toggles
 * playback of the URL from PageRefresher. btnSure releases the player, runs onSure and dismisses.
 * ivClose releases the player and dismisses. Each click handler ends by reporting the view to
 * GravityEngineAutoTrackHelper.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.widget.TextView
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.config.PageRefresher
import com.my.xze.audio.AudioPlayer

class UploadAudioDialog(
    private val player: AudioPlayer,
    private val onSure: () -> Unit,
    private val onPlay: () -> Unit
) : OnBindView<CustomDialog>(R.layout.dialog_upload_dudio) {
    override fun onBind(customDialog: CustomDialog?, v: View?) {
        if (v != null) {
            v.findViewById<View>(R.id.ivClose)
                .setOnClickListener { this.onStopClick(player, customDialog, it) }
            v.findViewById<View>(R.id.btnSure)
                .setOnClickListener { this.onSureClick(player, onSure, customDialog, it) }

            val playIcon = v.findViewById<TextView>(R.id.tvPlay)
            val listener: AudioPlayer.PlaybackListener = PlayStateListener(playIcon)
            player.setListener(listener)

            playIcon.setOnClickListener { this.onPlayClick(player, onPlay, it) }
        }
    }

    /**
     * 试听音频，正在播放时停止播放
     */
    private fun onPlayClick(player: AudioPlayer, onPlay: () -> Unit, v: View?) {
        // When already playing, this click only stops and releases the player, and onPlay is not
        // called.
        if (player.isPlaying) {
            player.stop()
            player.release()
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
            return
        }

        val url = PageRefresher.getUrl()
        // With a null or empty URL nothing plays, yet onPlay below is still called. With a URL,
        // the player is stopped and released before play(url) on every click.
        if (url != null && url.length != 0) {
            player.stop()
            player.release()
            player.play(url)
        }

        onPlay()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 确认
     */
    private fun onSureClick(
        player: AudioPlayer,
        onSure: () -> Unit,
        dialog: CustomDialog?,
        v: View?
    ) {
        // Release comes first, so onSure runs with the player already released, and the dialog is
        // dismissed only after onSure returns.
        player.release()
        onSure()

        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 关闭Dialog，释放播放器
     */
    private fun onStopClick(
        player: AudioPlayer,
        dialog: CustomDialog?,
        v: View?
    ) {
        player.release()
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }
}
