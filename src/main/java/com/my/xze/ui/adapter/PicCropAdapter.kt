/*
 * Shows crop ratio choices, each an icon and a title over a round background that gets a border
 * when its row is selected.
 */
package com.my.xze.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.TextBean
import com.my.xze.utils.Utils
import com.my.xze.widget.CircleImageView

class PicCropAdapter : BaseQuickAdapter<TextBean, BaseViewHolder>(R.layout.item_crop_ratio) {

    var selectedPosition = -1
        private set

    fun setSelected(position: Int) {
        // Tapping the selected row again does nothing; otherwise the old row, if there is one, and
        // the new row redraw.
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position

        if (old != -1) {
            notifyItemChanged(old)
        }
        notifyItemChanged(selectedPosition)
    }

    override fun convert(holder: BaseViewHolder, item: TextBean) {
        val iv = holder.getView<CircleImageView>(R.id.ivBg)
        // A 2 dp ring marks the selected row; at -1 no row matches, so no row gets a ring.
        iv.borderWidth = if (selectedPosition == holder.layoutPosition) {
            Utils.dip2px(2f)
        } else {
            0
        }
        holder.setImageResource(R.id.ivCropRatio, item.imgId)
        holder.setText(R.id.tvName, item.title)
    }
}
