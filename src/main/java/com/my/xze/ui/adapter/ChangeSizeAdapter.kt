/*
 * Lists SizeItem titles and descriptions; selectedPosition, -1 for none, decides which title is
 * drawn in the theme colour.
 */
package com.my.xze.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SizeItem

/** The sizes a photo can be cut to; the chosen one is shown in the theme colour. */
class ChangeSizeAdapter : BaseQuickAdapter<SizeItem, BaseViewHolder>(R.layout.item_id_card_normal) {

    private var selectedPosition = -1

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Does not redraw anything; callers notify the adapter afterwards.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: SizeItem) {
        holder.setText(R.id.tvName, item.title)
        holder.setText(R.id.tvDes, item.desc)
        // The layout position itself is compared with selectedPosition, and every row sets its
        // colour, so a recycled row drops an old highlight.
        holder.setTextColor(R.id.tvName, context.getColor(
            if (holder.layoutPosition == selectedPosition) R.color.theme_color else R.color.title_color))
    }
}
