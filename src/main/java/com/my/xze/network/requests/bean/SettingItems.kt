package com.my.xze.network.requests.bean

/** One row of the video export settings: its title, the value shown and the value sent (reqValue). */
data class SettingItem(
    val id: Int,
    val title: String,
    var value: String,
    var reqValue: String,
)

/** An export format: the name shown and the value sent ("mp4"). */
data class SettingFormatItem(
    val value: String,
    val reqValue: String,
)

/** An export quality: its big and small label texts with their sizes in sp, and the value sent. */
data class SettingQualityItem(
    val id: Int,
    val big: String,
    val small: String,
    val bigSp: Int,
    val smallSp: Int,
    val reqValue: String,
)

/** A watermark position: the name shown and the value sent. */
data class SettingMarkPosItem(
    val value: String,
    val reqValue: String,
)
