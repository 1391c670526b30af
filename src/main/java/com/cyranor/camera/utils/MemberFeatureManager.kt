/*
 * Tracks how much time is used each day and stores it in an MMKV instance opened under the given
 * id, so the total survives restarts. isNewDay compares today's date with the stored last-visit
 * date. On a change it saves the new date and sets usage to zero. Because of this, usage is not
 * reset unless isNewDay is called. addUsedTime adds to the stored total, and the remaining-time
 * methods subtract that total from a fixed daily allowance.
 */
package com.cyranor.camera.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 会员功能管理类
class MemberFeatureManager(id: String = "camera_window") {
    // 创建MMKV实例
    private val mmkv = MMKV.open(id)

    // 日期格式化器
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * 保存今日已使用时间
     * @param time 使用时间，单位毫秒
     */
    private fun saveUsedTime(time: Long) {
        mmkv.putLong2("used_time_today", time)
    }

    /**
     * 获取今日已使用时间
     * @return 使用时间，单位毫秒，默认为0
     */
    fun getUsedTime(): Long {
        return mmkv.getLong("used_time_today", 0)
    }

    /**
     * 检查是否超过限制时间（119秒）
     * @return 如果超过限制返回true，否则返回false
     */
    fun isTimeExceeded(): Boolean {
        // The limit is reached once stored usage hits 119000 ms: 118999 returns false and 119000
        // returns true.
        return getUsedTime() >= 119 * 1000
    }

    fun addUsedTime(delta: Long) {
        saveUsedTime(getUsedTime() + delta)
    }

    /**
     * 获取上次访问日期
     * @return 上次访问日期，格式为yyyy-MM-dd，如果没有则返回null
     */
    private fun getLastVisitDate(): String? {
        return mmkv.getString("last_visit_date", null)
    }

    /**
     * 保存最后访问日期
     * @param date 日期，格式为yyyy-MM-dd
     */
    private fun saveLastVisitDate(date: String) {
        mmkv.putString2("last_visit_date", date)
    }

    /**
     * 检查是否是新的一天
     * @return 如果是新的一天返回true，否则返回false
     */
    fun isNewDay(): Boolean {
        // Dates are compared as yyyy-MM-dd strings in the device's default time zone, so a new day
        // starts at local midnight.
        val currentDate = dateFormat.format(Date())
        val lastDate = getLastVisitDate()
        
        // 如果lastDate为null或者与当前日期不同，则是新的一天
        val isNew = lastDate == null || lastDate != currentDate
        
        // 如果是新的一天，更新最后访问日期并重置使用时间
        if (isNew) {
            // The date is saved right away, so only the first call on a given day returns true and
            // resets usage.
            saveLastVisitDate(currentDate)
            saveUsedTime(0)  // 重置使用时间
        }
        
        return isNew
    }

    // 将时间毫秒数转换为mm：ss字符串
    private fun formatMillisToTime(millis: Long): String {
        // Leftover milliseconds are dropped: 61999 ms becomes 61 s, shown as 01:01.
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    fun getUnUsedTime(): Long {
        // 每天默认的可使用时间
        val defaultLimitTime = 120 * 1000L

        // For example, 30000 ms used leaves 90000. The result goes negative once usage passes
        // 120000 ms.
        return defaultLimitTime - getUsedTime()
    }

    fun getUnUsedTimeStr(): String {
        return formatMillisToTime(getUnUsedTime())
    }
}
