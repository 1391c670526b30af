/*
 * Shows the video format choices for a dialog and highlights one of them. setSelectedPosition
 * stores the chosen index and redraws the old and new rows. convert compares each item's index in
 * the adapter data with that stored index. The four-entry format list is built once and returned
 * by getSettingList.
 */
package com.my.xze.ui.adapter.recycler

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SettingFormatItem

class VideoFormatAdapter :
    BaseQuickAdapter<SettingFormatItem, BaseViewHolder>(R.layout.item_dialog_format) {
    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    private var selectedPosition = 0

    //返回选中的 position
    fun getSelectedPosition(): Int = selectedPosition
    fun setSelectedPosition(selectedPosition: Int) {
        val oldPosition = this.selectedPosition
        if (selectedPosition == oldPosition) return
        this.selectedPosition = selectedPosition
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(this.selectedPosition)
    }
    /**
     * Pairs each label with a lowercase extension, such as "MP4" with "mp4". The default entry,
     * and any label not matched below, gets an empty string.
     */
    private val settingList = arrayOf(
        "默认",
        "AVI",
        "MOV",
        "MP4"
    ).map { levelName ->
        SettingFormatItem(levelName, when(levelName){
            "AVI" ->"avi"
            "MOV" ->"mov"
            "MP4" ->"mp4"
            else -> ""
        })
    }

    fun getSettingList(): List<SettingFormatItem> = settingList

    override fun convert(holder: BaseViewHolder, item: SettingFormatItem) {
        holder.getView<TextView>(R.id.tvTitle).apply {
            text = item.value
            isSelected = selectedPosition == getItemPosition(item)
        }
    }
}
