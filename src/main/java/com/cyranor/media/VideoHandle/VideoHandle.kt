/*
 * Returns at once. FFmpegKit runs the command and later calls the completion lambda, which maps
 * the session's return code onto the listener.
 */
package com.cyranor.media.VideoHandle

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode

/** Runs an ffmpeg command line on FFmpegKit's worker and reports its end to the listener. */
object VideoHandle {
    /** durationMs is the input's length; the listener hears the progress 1 at the end. */
    @JvmStatic
    fun execute(command: String, durationMs: Long, listener: OnEditorListener) {
        // The null log and statistics callbacks mean progress is reported only once, at success.
        FFmpegKit.executeAsync(command, { session ->
            if (ReturnCode.isSuccess(session.returnCode)) {
                listener.onProgress(1f)
                listener.onSuccess()
            } else {
                listener.onFailure()
            }
        }, null, null)
    }
}
