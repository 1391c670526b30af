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
    }
}
