package com.my.xze.xzui.activity.draw

import android.content.Context
import android.content.Intent

/**
 * Turns "255, 0, 128" into "#FF0080"; spaces around the parts are trimmed.
 */
fun String.rgbStringToHex(): String {
    // A part that is not a number throws NumberFormatException here.
    val rgb = this.split(",").map { it.trim().toInt() }

    // Two or four parts throw IllegalArgumentException.
    require(rgb.size == 3) { "格式必须为 r,g,b" }

    val r = rgb[0]
    val g = rgb[1]
    val b = rgb[2]

    return String.format("#%02X%02X%02X", r, g, b)
}

/** The colour of an "r,g,b" text as "#RRGGBB", as rgbStringToHex gives it. */
@JvmName("rgbStringToHexOf")
fun rgbStringToHex(colorItem: String): String = colorItem.rgbStringToHex()

/**
 * 启动证件照换底色 Activity。
 *
 * @param url 附加的背景图 URL
 * @param title 页面标题
 */
fun Context.startChangeBaseColorActivity(url: String = "", title: String = "证件照换底色") {
    val intent = Intent(this, IDCardPicBaseColorActivity::class.java).apply {
        putExtra("ADD_BG_URL", url)
        putExtra("title", title)
    }
    startActivity(intent)
}
