/*
 * Describes one dance-video mode card whose constructor values are fixed; only isSelected changes,
 * and only through setSelect.
 */
package com.my.xze.network.requests.bean

/**
 * A dance-video mode the user picks: its name and description (with its points cost), the
 * backgrounds of the chosen and unchosen card, its icon, and whether it is the chosen one.
 */
data class DanceModel(
    val title: String = "",
    val desc: String = "",
    val activeBg: String = "",
    val defaultBg: String = "",
    val icon: String = "",
) {
    /**
     * Not a constructor parameter, so it takes no part in equals, hashCode or copy; two cards that
     * differ only in selection compare equal.
     */
    var isSelected: Boolean = false
        private set

    /** The name the mode is matched by. */
    val text: String
        get() = title

    fun setSelect(select: Boolean) {
        isSelected = select
    }
}
