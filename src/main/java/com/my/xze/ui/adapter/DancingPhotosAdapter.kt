/*
 * Shows singing photo covers with Glide in round images, marks hot items and puts a ring on the
 * one selected row. The ring depends on both GlobalSelectionManager.selectedTabIndex and
 * selectedPosition. So callers set tabIndex, update the shared values, and then call setSelected
 * or refreshSelection to redraw.
 */
package com.my.xze.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.manager.GlobalSelectionManager
import com.my.xze.network.requests.bean.PhotoSingingDataItem
import com.my.xze.utils.Utils
import com.my.xze.widget.CircleImageView

/*
* 跳舞图片
* */
class DancingPhotosAdapter :
    BaseQuickAdapter<PhotoSingingDataItem, BaseViewHolder>(R.layout.item_dancing_photo) {
    /** 外部设置的 tab 位置 */
    var tabIndex = 0

    /** 当前选中的 position，-1 表示未选中 */
    var selectedPosition = -1
        private set

    /**
     * 设置选中的 position
     * @param position 新选中的位置
     */
    fun setSelected(position: Int) {
        if (position == selectedPosition) return // 点击位置不变，不刷新
        val oldPosition = selectedPosition
        selectedPosition = position
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition) // 刷新取消选中的 item
        }
        notifyItemChanged(selectedPosition) // 刷新当前选中的 item
    }

    /** 重新刷新所有 item */
    fun refreshSelection() = notifyDataSetChanged()

    override fun convert(holder: BaseViewHolder, item: PhotoSingingDataItem) {
        // The tag shows only when ishot is exactly "1"; any other value, null included, hides it.
        holder.setGone(R.id.ivHotTag, item.ishot != "1")
        holder.setText(R.id.tvDes, item.name ?: "")
        val ivPic = holder.getView<CircleImageView>(R.id.ivPic)
        Glide.with(context)
            .asBitmap().load(item.coverurl).into(ivPic)
        val layoutPosition = holder.layoutPosition
        // Both values must match: with selectedTabIndex 1 and selectedPosition 2, row 2 of an
        // adapter whose tabIndex is 0 stays without a ring.
        if (tabIndex == GlobalSelectionManager.selectedTabIndex && layoutPosition == GlobalSelectionManager.selectedPosition) {
            ivPic.borderWidth = Utils.dip2px(3f)
        } else {
            ivPic.borderWidth = Utils.dip2px(0f)
        }
    }
}
