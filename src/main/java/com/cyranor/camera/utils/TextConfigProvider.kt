/*
 * Builds fresh settings rows on each call and reads the saved text type that decides the speed row
 * and voice follow.
 */
package com.cyranor.camera.utils

import com.cyranor.camera.entity.TextFloatConfigData

/** The prompter's settings rows, with the text size last saved under xfTvSize. */
object TextConfigProvider {
    fun getConfigList(): List<TextFloatConfigData> = listOf(
        TextFloatConfigData.TYPE_MODE, TextFloatConfigData.TYPE_SPEED, TextFloatConfigData.TYPE_COLOR,
        TextFloatConfigData.TYPE_SIZE, TextFloatConfigData.TYPE_ROTATE
    ).map { type ->
        TextFloatConfigData(type).apply { size = MMKV.getDefault().getIntOrDefault("xfTvSize", 16) }
    }
}

/** The speed row only matters while the prompter auto-scrolls (TEXT_TYPE 1). */
object FloatWindowConfig {
    /**
     * Only 1 returns false; the default 0 and any other value, such as 2, hide speed.
     */
    fun shouldHideSpeed(): Boolean = MMKV.getDefault().getIntOrDefault("TEXT_TYPE", 0) != 1
}
