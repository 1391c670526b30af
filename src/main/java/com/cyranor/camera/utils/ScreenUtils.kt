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

        private fun metrics(context: Context? = null) = (context ?: appContext)!!.resources.displayMetrics

        @JvmStatic
        fun dp2px(dp: Int): Int = (dp * metrics().density + 0.5f).toInt()

        @JvmStatic
        fun dp(dp: Int): Int = dp2px(dp)

        @JvmStatic
        @JvmOverloads
        fun getScreenWidth(context: Context? = null): Int = metrics(context).widthPixels

        @JvmStatic
        @JvmOverloads
        fun getScreenHeight(context: Context? = null): Int = metrics(context).heightPixels
    }
}
