/*
 * Lists SizeItem rows in item_id_card_normal, showing each size's title and description.
 */
package com.my.xze.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SizeItem

/** The ID-photo sizes of the ID-card page; selectedPosition is the size the next photo is made at. */
class IDCardNormalAdapter : BaseQuickAdapter<SizeItem, BaseViewHolder>(R.layout.item_id_card_normal) {

    /**
     * -1 means no size is chosen yet; the field is public, so the page sets and reads it directly.
     */
    var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: SizeItem) {
        holder.setText(R.id.tvName, item.title)
        holder.setText(R.id.tvDes, item.desc)
    }
}
