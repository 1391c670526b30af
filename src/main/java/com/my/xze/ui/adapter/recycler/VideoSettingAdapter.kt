/*
 * Binds each setting row's title and current value into two text views. settingList builds three
 * fixed rows with ids 1 to 3 and empty last fields.
 */
package com.my.xze.ui.adapter.recycler

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SettingItem

class VideoSettingAdapter:BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.item_video_create_set_list) {

    // 定义设置项数据
    val settingList = mutableListOf(
        SettingItem(1, "加水印", "无", ""),
        SettingItem(2, "导出格式", "默认","" ),
        SettingItem(3, "加封面", "无","")
    )

    override fun convert(holder: BaseViewHolder, item: SettingItem) {
        holder.setText(R.id.tvVideoSetName, item.title)
        holder.setText(R.id.tvVideoSetDes, item.value)
    }

}
