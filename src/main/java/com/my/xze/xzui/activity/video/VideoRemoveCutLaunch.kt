/*
 * Starts VideoRemoveCutActivity from any Context, passing the video path and the time value as
 * extras.
 */
package com.my.xze.xzui.activity.video

import android.content.Context
import android.content.Intent

fun Context.startVideoRemoveCut(path: String, time: Int) {
    val intent = Intent(this, VideoRemoveCutActivity::class.java)
    intent.putExtra("videoPath",path)
    intent.putExtra("time",time)
    startActivity(intent)
}
