/*
 * Opens the AI text input screen from any Activity.
 */
package com.my.xze.xzui.activity.teleprompter.ui

import android.app.Activity
import android.content.Intent

fun Activity.startAITextActivity() {
    val intent = Intent(this, AITextActivity::class.java)
    startActivity(intent)
}
