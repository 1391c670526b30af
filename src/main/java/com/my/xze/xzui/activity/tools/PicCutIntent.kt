/*
 * Builds, but does not start, the Intent for PicCutActivity. The destination defaults to a file at
 * CommonConfig.getCropPath(). The caller still has to launch it.
 */
package com.my.xze.xzui.activity.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.my.xze.utils.CommonConfig
import java.io.File

fun Context.startPicCutActivity(
    source: Uri,
    destination: Uri = Uri.fromFile(File(CommonConfig.getCropPath())),
    isSingle: Boolean = false,
    ratio: Float = 1.0f
): Intent {
    return Intent(
        this,
        PicCutActivity::class.java
    ).apply {
        putExtra(PicCutActivity.INPUT_URI, source)
        putExtra(PicCutActivity.OUTPUT_URI, destination)
        putExtra(PicCutActivity.IS_SINGLE, isSingle)
        // RATIO is added only in single mode, since the other mode takes its ratios from the
        // activity's own list.
        if (isSingle) {
            putExtra(PicCutActivity.RATIO, ratio)
        }
    }
}
