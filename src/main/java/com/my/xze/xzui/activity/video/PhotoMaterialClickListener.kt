/*
 * Handles item clicks for ImageToVideoActivity. Position 1 sends the first Media in the list to
 * the cut screen through the activity's photoMaterialLauncher, with the activity's cropFile as the
 * output; every other position does nothing.
 */
package com.my.xze.xzui.activity.video

import android.net.Uri
import com.cyranor.camera.utils.logObject
import com.dmcbig.mediapicker.entity.Media
import com.my.xze.api.callback.ItemClickListener
import com.my.xze.xzui.activity.tools.startPicCutActivity
import java.io.File

class PhotoMaterialClickListener(
    private val activity: ImageToVideoActivity,
    private val list: ArrayList<Media>
) : ItemClickListener {


    override fun onItemsClick(position: Int) {
        when (position) {
            1 -> {// 裁剪选中的第一张图片
                logObject(this, "准备裁剪---输出路径:${activity.cropFile?.absolutePath}")

                val destinationUri = Uri.fromFile(activity.cropFile)
                // If the launcher is null, nothing is launched.
                activity.photoMaterialLauncher?.let {
                    // Only the first entry is read, so the list must not be empty.
                    val sourceUri = Uri.fromFile(File(list[0].path))
                    it.launch(
                        activity.startPicCutActivity(sourceUri, destinationUri)
                    )
                }
            }
        }
    }

}
