/*
 * Starts ImageToVideoPreviewActivity, passing the belong type (default "1") and an optional API
 * version under the activity's own extra-key constants.
 */
package com.my.xze.xzui.activity.video

import android.content.Context
import android.content.Intent

fun Context.startImageToVideoPreviewActivity(
    belongType: String = "1",
    apiVersion: String = ""
) {
    val intent = Intent(this, ImageToVideoPreviewActivity::class.java)
    intent.putExtra(ImageToVideoPreviewActivity.BELONG_TYPE_EXTRA, belongType)
    intent.putExtra(ImageToVideoPreviewActivity.API_VERSION_EXTRA, apiVersion)
    startActivity(intent)
}
