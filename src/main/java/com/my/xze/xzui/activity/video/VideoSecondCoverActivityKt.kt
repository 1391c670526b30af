/*
 * Launches VideoSecondCoverActivity with picUrl under "picUrl", which is empty when omitted.
 */
@file:JvmName("VideoSecondCoverActivityKt")

package com.my.xze.xzui.activity.video

import android.content.Context
import android.content.Intent

fun Context.startVideoSecondCoverActivity(picUrl:String = "") {
    startActivity(Intent(this, VideoSecondCoverActivity::class.java).apply {
        putExtra("picUrl", picUrl)
    })
}
