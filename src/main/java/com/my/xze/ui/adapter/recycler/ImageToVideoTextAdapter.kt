/*
 * Lists prompt examples as text items and marks at most one as selected through the item view's
 * selected state. setSelected rebinds only the previous and the new row.
 */
package com.my.xze.ui.adapter.recycler

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.IdeaPromptsItem

class ImageToVideoTextAdapter() : BaseQuickAdapter<IdeaPromptsItem, BaseViewHolder>(R.layout.item_creatve_video_text_example) {
    var selectedPosition: Int = -1
        private set

    fun setSelected(position: Int) {
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }

    override fun convert(holder: BaseViewHolder, item: IdeaPromptsItem) {
        val tv = holder.getView<TextView>(R.id.gradientView)
        tv.text = item.name ?: ""
        // This is set on every bind, true or false, so a recycled view never keeps an earlier
        // selection.
        holder.itemView.isSelected = holder.layoutPosition == selectedPosition
    }
}
