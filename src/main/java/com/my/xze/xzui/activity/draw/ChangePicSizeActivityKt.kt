/*
 * Starts IDCardPicSizeActivity from any Context, with no extras.
 */
package com.my.xze.xzui.activity.draw

import android.content.Context
import android.content.Intent

fun Context.startChangePicSizeActivity() {
    startActivity(Intent(this,
        IDCardPicSizeActivity::class.java))
}
