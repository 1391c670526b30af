/*
 * Starts PictureBecomesClearerActivity from any Context, passing no extras.
 */
package com.my.xze.xzui.activity.draw

import android.content.Context
import android.content.Intent

fun Context.startPictureBecomesClearerActivity() {
    this.startActivity(Intent(this, PictureBecomesClearerActivity::class.java))
}
