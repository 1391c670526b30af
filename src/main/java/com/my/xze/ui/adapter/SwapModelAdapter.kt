/*
 * Lists TextBean titles with BaseQuickAdapter. The row at selectedPosition gets theme_color and
 * every other row gets title_color.
 */
package com.my.xze.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.TextBean

/** The face-swap models (title); the chosen one is shown in the theme colour. */
class SwapModelAdapter : BaseQuickAdapter<TextBean, BaseViewHolder>(R.layout.item_swap_model) {

    /**
     * Starts at 0, so the first model shows as chosen before any tap.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        // Only stores the position; the colours change once the rows are rebound, for example by
        // notifyDataSetChanged.
        selectedPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: TextBean) {
        holder.setText(R.id.m_name_tv, item.title)
        // Both colours are set on every bind, so a recycled row never keeps the chosen colour from
        // its last item.
        holder.setTextColor(R.id.m_name_tv, context.getColor(
            if (holder.layoutPosition == selectedPosition) R.color.theme_color else R.color.title_color))
    }
}
