/*
 * Shows watermark position choices as text labels and marks one as selected. setSelected rebinds
 * the old and new rows so convert refreshes their state. settingList holds four fixed positions
 * with codes "1" to "4".
 */
package com.my.xze.ui.adapter.recycler

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SettingMarkPosItem

class VideoMarkPositionSettingAdapter: BaseQuickAdapter<SettingMarkPosItem, BaseViewHolder>(R.layout.item_mark_pos) {

    var selectedPosition: Int = -1
        private set

    fun setSelected(position: Int) {
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }

    val settingList = mutableListOf(
        SettingMarkPosItem("左上角", "1"),
        SettingMarkPosItem("左下角", "2"),
        SettingMarkPosItem("右上角", "3"),
        SettingMarkPosItem("右下角", "4")
    )

    override fun convert(holder: BaseViewHolder, item: SettingMarkPosItem) {
        val tvPos = holder.getView<TextView>(R.id.tvPos)
        tvPos.text = item.value
        // getItemPosition finds the item in the adapter's data, so the highlight depends on where
        // the item sits in that data.
        tvPos.isSelected = selectedPosition == getItemPosition(item)
    }
}
