/*
 * Opens a bottom-aligned DialogX CustomDialog whose rows are built in onBind from
 * StyleRepository's videoRatios. The index saved in CommonSetting marks the selected row. Tapping
 * a row writes its index back, posts a RefreshEvent under the "refresh" tag on RxBus and closes
 * the dialog. Only the index is saved, so its meaning follows the list's current order.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.config.StyleRepository
import com.my.xze.utils.CommonSetting
import com.my.xze.utils.rxbus.RefreshEvent

/** The video ratio choice: the tapped ratio is kept in CommonSetting and the screens refresh ("srt"). */
class VideoRatioDialog {
    companion object {
        fun show() {
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_video_ratio) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    v.findViewById<View>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
                    val list = v.findViewById<LinearLayout>(R.id.llRatio)
                    // Clears rows from an earlier bind so they are not added twice.
                    list.removeAllViews()
                    StyleRepository.getInstance().videoRatios.forEachIndexed { position, ratio ->
                        val item = TextView(v.context)
                        item.text = ratio.title
                        // setPadding takes pixels, so this is 24 by 16 px whatever the screen
                        // density.
                        item.setPadding(24, 16, 24, 16)
                        item.setBackgroundResource(R.drawable.film2_tab_bg)
                        // Lets the background's selected state mark the saved ratio. If the saved
                        // index is past the end of the list, no row is selected.
                        item.isSelected = position == CommonSetting.instance().videoRadioPosition
                        item.setOnClickListener {
                            CommonSetting.instance().videoRadioPosition = position
                            // Posted after the new index is saved and before dismissing, so
                            // listeners refresh with the new ratio.
                            RxBus.get().post("refresh", RefreshEvent("srt"))
                            dialog.dismiss()
                        }
                        list.addView(item)
                    }
                }
            }).setAlign(CustomDialog.ALIGN.BOTTOM)
        }
    }
}
