/*
 * Forwards everything to GlobalSelectionManager: the template tab and row, the sample audio URL,
 * and the per-tab outfit selections with their listener list. Several names map to the same state
 * or the same call, so callers using either naming reach one value. An outfit page registers a
 * listener to be reached by refresh and unregisters it when it goes away.
 */
package com.my.xze.config

import com.my.xze.manager.GlobalSelectionManager

/**
 * The template picked on the photo-dance / photo-singing pages and the outfit picked per tab in
 * the outfit dialog, under the names those pages use. The state itself lives in
 * GlobalSelectionManager, which the list adapters read for their highlight; as it starts at 0,
 * the first row of the first tab counts as picked until the user picks another.
 */
object PageRefresher {

    /** Tab of the picked template. */
    var tabIndex: Int
        /**
         * The JvmName avoids a JVM signature clash with the getTabIndex and setTabIndex functions
         * declared below.
         */
        @JvmName("tabIndexValue") get() = GlobalSelectionManager.selectedTabIndex
        @JvmName("tabIndexValue") set(value) {
            GlobalSelectionManager.selectedTabIndex = value
        }

    /** Row of the picked template within its tab (the singing pages call it position). */
    var selectedPosition: Int
        get() = GlobalSelectionManager.selectedPosition
        set(value) {
            GlobalSelectionManager.selectedPosition = value
        }

    /**
     * Same value as selectedPosition; Java sees this setter as positionValue, while setPosition is
     * the function below, which updates the current outfit tab rather than this row.
     */
    var position: Int
        get() = selectedPosition
        @JvmName("positionValue") set(value) {
            selectedPosition = value
        }

    /** Sample audio of the template list shown last. */
    var audioUrl: String
        get() = GlobalSelectionManager.exampleUrl ?: ""
        set(value) {
            GlobalSelectionManager.exampleUrl = value
        }

    fun getUrl(): String? = GlobalSelectionManager.exampleUrl

    fun getTabIndex(): Int = tabIndex

    fun setTabIndex(index: Int) {
        tabIndex = index
    }

    fun selectedTabIndex(): Int = tabIndex

    fun getItemIndex(): Int = selectedPosition

    fun selectedItemPosition(): Int = selectedPosition

    /** Drops the picked template and sample audio. */
    fun reset() = GlobalSelectionManager.reset()

    /** Drops everything, the outfit choices of every tab included. */
    fun clear() {
        GlobalSelectionManager.reset()
        GlobalSelectionManager.resetHz()
    }

    // The outfit dialog: one picked row per tab.
    fun select(tab: Int, row: Int) = GlobalSelectionManager.setSelectedPositionForTab(tab, row)

    /** The outfit picked in the tab, or -1 for none. */
    fun findStyleIndex(tab: Int): Int = GlobalSelectionManager.getSelectedPositionForTab(tab)

    /**
     * Both setPosition and updateCurrentPage pass their argument as the current tab, not a row.
     */
    fun setPosition(tab: Int) = GlobalSelectionManager.updateCurrentTabSelection(tab)

    fun updateCurrentPage(page: Int) = GlobalSelectionManager.updateCurrentTabSelection(page)

    /**
     * Listeners are held by GlobalSelectionManager; pass the same lambda instance to unregister,
     * since a newly written lambda is a different object.
     */
    fun register(listener: () -> Unit) = GlobalSelectionManager.registerHzSelectionListener(listener)

    fun unregister(listener: () -> Unit) = GlobalSelectionManager.unregisterHzSelectionListener(listener)

    /** Tells the registered outfit pages to redraw their highlight. */
    fun refresh() = GlobalSelectionManager.notifyHzSelectionChanged()

    fun refreshPage() = refresh()

    fun refreshPages() = refresh()

    fun notifyPages() = refresh()
}
