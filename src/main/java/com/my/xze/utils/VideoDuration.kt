/*
 * Builds pieces of file names: a time stamp to the second, taken from the device clock, and an
 * extension read from an address.
 */
package com.my.xze.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Names for downloaded videos: a time stamp and the extension of the video's address. */
object VideoDuration {
    fun generateFileTime(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    /** The extension of the address's path with its dot, ".mp4" when it has none. */
    fun getVideoExtension(url: String?): String {
        // The query is cut off first and only the last path segment is searched, so
        // "v1.2/clip?t=3" gives ".mp4" and "a/clip.webm?t=1" gives ".webm".
        val path = url?.substringBefore('?')?.substringAfterLast('/') ?: ""
        return if (path.contains('.')) "." + path.substringAfterLast('.') else ".mp4"
    }
}
