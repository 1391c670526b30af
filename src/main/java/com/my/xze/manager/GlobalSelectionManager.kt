/*
 * Singleton that holds app-wide selection state: a plain position and example URL, plus per-tab
 * positions and example URLs for the Hz pages. Per-tab setters store into maps and copy the value
 * into the current fields only for the selected tab. updateCurrentTabSelection loads a newly
 * chosen tab's stored values into those fields, and notifyHzSelectionChanged runs registered
 * listeners in registration order.
 */
package com.my.xze.manager

object GlobalSelectionManager {
    var exampleUrl: String? = null

    var selectedPosition:Int = 0

    fun reset() {
        exampleUrl = null
        selectedPosition = 0
        selectedPositionHz = -1
    }

    // ===== 记录好中差格页选中位置 =====
    var selectedPositionHz = -1
        
    var exampleUrlHz:String? = null

    var selectedTabIndex = 0

    var selectedTabIndexHz = -1
    
    
    // 好中差格选择变化监听器
    private val hzSelectionListeners = mutableListOf<() -> Unit>()
    
    // 为好中差格的每个tab页面分别记录选中位置
    private val tabPositionMapHz = mutableMapOf<Int, Int>()
    
    // 为好中差格的每个tab页面分别记录示例URL
    private val tabExampleUrlMapHz = mutableMapOf<Int, String?>()
    
    // 重置好中差格相关状态
    fun resetHz() {
        exampleUrlHz = null
        selectedTabIndex = 0
        selectedTabIndexHz = -1
        tabPositionMapHz.clear()
        tabExampleUrlMapHz.clear()
    }
    
    // 添加选择变化监听器
    fun registerHzSelectionListener(listener: () -> Unit) {
        // A listener already in the list is skipped by equals, so the same instance must be passed
        // to unregister it.
        if (!hzSelectionListeners.contains(listener)) {
            hzSelectionListeners.add(listener)
        }
    }
    
    // 移除选择变化监听器
    fun unregisterHzSelectionListener(listener: () -> Unit) {
        hzSelectionListeners.remove(listener)
    }
    
    // 通知所有监听器选择已变化
    fun notifyHzSelectionChanged() {
        hzSelectionListeners.forEach { listener ->
            listener()
        }
    }
    
    // 统一管理：设置指定tab页面的示例URL
    fun setExampleUrlForTab(tabIndex: Int, url: String?) {
        tabExampleUrlMapHz[tabIndex] = url
        if (tabIndex == selectedTabIndex) {
            exampleUrlHz = url
        }
    }
    
    // 统一管理：获取指定tab页面的示例URL
    fun getExampleUrlForTab(tabIndex: Int): String? {
        return tabExampleUrlMapHz[tabIndex]
    }
    
    // 统一管理：设置指定tab页面的选中位置
    fun setSelectedPositionForTab(tabIndex: Int, position: Int) {
        tabPositionMapHz[tabIndex] = position
        // Other tabs' positions stay only in the map until updateCurrentTabSelection selects them.
        if (tabIndex == selectedTabIndex) {
            selectedTabIndexHz = position
        }
    }
    
    // 统一管理：获取指定tab页面的选中位置
    fun getSelectedPositionForTab(tabIndex: Int): Int {
        // A tab with no recorded position reads as -1, the same value as an unset
        // selectedTabIndexHz.
        return tabPositionMapHz[tabIndex] ?: -1
    }
    
    // 统一管理：更新当前tab选择
    fun updateCurrentTabSelection(tabIndex: Int) {
        selectedTabIndex = tabIndex
        // Example: switching to a tab never set gives selectedTabIndexHz -1 and exampleUrlHz null.
        selectedTabIndexHz = getSelectedPositionForTab(tabIndex)
        exampleUrlHz = getExampleUrlForTab(tabIndex)
    }

}
