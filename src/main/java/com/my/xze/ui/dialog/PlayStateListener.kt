/*
 * Maps AudioPlayer playback callbacks onto a TextView: start passes true, while stop and
 * completion pass false, to setPlayStatus from VideoDialogKt; preparation changes nothing.
 */
package com.my.xze.ui.dialog

import android.widget.TextView
import com.my.xze.audio.AudioPlayer

class PlayStateListener(private val playIcon: TextView) : AudioPlayer.PlaybackListener {
    override fun onPrepared() {
    }

    override fun onStart() {
        updatePlayIcon(true)
    }

    override fun onStop() {
        updatePlayIcon(false)
    }

    override fun onCompleted() {
        updatePlayIcon(false)
    }

    private fun updatePlayIcon(isPlaying: Boolean) {
        with(VideoDialogKt) { playIcon.setPlayStatus(isPlaying) }
    }
}
