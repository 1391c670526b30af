/*
 * Screen and video helpers that read display metrics from the context passed in or, failing that,
 * from the one init stored.
 */
package com.cyranor.camera.utils

import android.content.Context

class ScreenUtils {
    companion object {
        private var appContext: Context? = null

        /**
         * Called once from APP.onCreate; keeps the application context for the screen helpers.
         */
        fun init(context: Context) {
            appContext = context.applicationContext
        }

        /**
         * The !! throws if init never ran and no context was passed.
         */
        private fun metrics(context: Context? = null) = (context ?: appContext)!!.resources.displayMetrics

        /**
         * Rounds to nearest: at density 2.75, 10 dp is 27.5 + 0.5, which gives 28 px.
         */
        @JvmStatic
        fun dp2px(dp: Int): Int = (dp * metrics().density + 0.5f).toInt()

        @JvmStatic
        fun dp(dp: Int): Int = dp2px(dp)

        @JvmStatic
        @JvmOverloads
        fun getScreenWidth(context: Context? = null): Int = metrics(context).widthPixels

        /** The video's length in milliseconds, 0 when it can't be read. */
        @JvmStatic
        fun getVideoInfo(path: String): Long = try {
            val retriever = android.media.MediaMetadataRetriever()
            retriever.setDataSource(path)
            val duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
            retriever.release()
            // A missing or non-numeric duration gives 0; a bad path makes setDataSource throw, and
            // the catch below handles it.
            duration?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        }

        @JvmStatic
        @JvmOverloads
        fun getScreenHeight(context: Context? = null): Int = metrics(context).heightPixels
    }
}
