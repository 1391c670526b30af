/*
 * Opens the teleprompter home screen from any Context.
 */
package com.my.xze.xzui.activity.teleprompter.ui

import android.content.Context
import android.content.Intent

fun Context.startTeleprompterHomeActivity() {
    val intent = Intent(this, TeleprompterHomeActivity::class.java)
    startActivity(intent)
}
