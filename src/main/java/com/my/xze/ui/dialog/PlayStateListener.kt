package com.my.xze.ui.dialog

import android.widget.TextView
import com.my.xze.play.Mp3PlayerV2

/**
 * Start shows the playing icon, while stop and finish show idle. Prepare changes nothing.
 */
class PlayStateListener(private val playIcon: TextView) : Mp3PlayerV2.PlayListener {
    override fun onPrepared() {
    }

    override fun onStart() {
        updatePlayIcon(true)
    }

    override fun onStop() {
        updatePlayIcon(false)
    }

    override fun onFinished() {
        updatePlayIcon(false)
    }

    private fun updatePlayIcon(isPlaying: Boolean) {
        VideoDialogKt.updatePlayIcon(playIcon, isPlaying)
    }
}
