package com.my.xze.manager

import com.my.xze.network.requests.bean.PortraitAndIDCardsItem

object DataCacheManager {
    @JvmStatic
    var portraitAndIDCardsItem: PortraitAndIDCardsItem? = null
    private val cacheMap = mutableMapOf<String, Any?>()

    // 获取值（未检查的类型转换）
    @JvmStatic
    fun <T> get(key: String): T? {
        // 通过 类型前缀 + key 完整匹配查找条目
        val entry = cacheMap.entries.firstOrNull {
            // Only an entry stored under its own value's type prefix and this exact key matches.
            it.key == "${it.value?.javaClass?.name}_$key"
        }
        @Suppress("UNCHECKED_CAST")
        return entry?.value as T?
    }

    // 保存值（带类型前缀保证唯一性）
    fun <T> save(key: String, data: T?) {
        // For example, save("a", 5) stores under "java.lang.Integer_a". Null data goes under the
        // bare key, which get() with that same key never finds.
        remove(key)
        val compositeKey = if (data != null) "${data.javaClass.name}_$key" else key
        cacheMap[compositeKey] = data
    }

    // 清空所有缓存
    fun clear() {
        cacheMap.clear()
    }

    // 根据 key 删除数据
    fun remove(key: String) {
        // 通过 类型前缀 + key 完整匹配查找所有要删除的条目
        val keysToRemove = cacheMap.entries.filter { it.key == "${it.value?.javaClass?.name}_$key" }.map { it.key }
        keysToRemove.forEach { cacheMap.remove(it) }
    }
}
