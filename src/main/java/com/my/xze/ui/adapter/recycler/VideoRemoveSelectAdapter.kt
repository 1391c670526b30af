/*
 * Shows a grid that mixes title rows (type 1) with selectable entries (type 2), and picks each
 * row's layout from the item's type. Selection is stored twice, as selectedPosition and as each
 * item's isSelected flag. selectItem keeps the two in step, and convert draws from the flag alone.
 */
package com.my.xze.ui.adapter.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.VideoRemoveGridItem

/**
 * 视屏分组状态
 */
class VideoRemoveSelectAdapter :
    BaseQuickAdapter<VideoRemoveGridItem, BaseViewHolder>(0) {

    /**
     * -1 means nothing is selected, and in that case getSelectedItem returns null.
     */
    private var selectedPosition = -1

    fun getSelectedItem(): VideoRemoveGridItem? {
        return if (selectedPosition != -1) getItem(selectedPosition) else null
    }

    /**
     * Ignores out-of-range indices, title rows and the current selection. Otherwise, for a move
     * from 1 to 4, item 1 is cleared and redrawn, then item 4 is flagged, stored and redrawn.
     */
    fun selectItem(position: Int) {
        if (position !in data.indices) return          // 越界保护
        val item = getItem(position)
        if (item.type != 2) return                     // 只对真正 item 生效

        if (selectedPosition == position) return       // 已经是选中态，直接返回

        if (selectedPosition != -1) {                  // 先清楚老节点
            getItem(selectedPosition).isSelected = false
            notifyItemChanged(selectedPosition)
        }
        item.isSelected = true
        selectedPosition = position
        notifyItemChanged(position)
    }
    override fun getItemViewType(position: Int) =
        data[position].type

    /**
     * The constructor passes layout 0 because the layout is chosen here: type 1 gets the title
     * layout, and every other type gets the child layout.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutRes = if (viewType == 1) R.layout.item_video_remove_title
        else R.layout.item_video_remove_children
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseViewHolder(view)
    }
    override fun convert(holder: BaseViewHolder, item: VideoRemoveGridItem) {
        when (item.type) {
            1 -> holder.setText(R.id.tvTitle, item.title)
            2 -> {
                holder.setText(R.id.content_tv, item.data?.statusStr)
                holder.setText(R.id.tvLine, item.data?.name)
                holder.getView<View>(R.id.cl).isSelected = item.isSelected
                // The icon's selected state mirrors isBusy and counts as false when the item has
                // no data.
                holder.getView<ImageView>(R.id.iv).isSelected = item.data?.isBusy ?: false
            }
        }
    }
}
