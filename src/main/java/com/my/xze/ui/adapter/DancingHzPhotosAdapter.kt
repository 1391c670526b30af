/*
 * Shows dancing cover images in a list, each loaded with Glide into a round image, with the name
 * label and hot tag always hidden. Which row gets a ring comes from GlobalSelectionManager for the
 * given tabIndex, not from this adapter. So the caller sets tabIndex, updates the shared
 * selection, and then calls setSelected to redraw the old and new rows, or refreshSelection to
 * redraw them all.
 */
package com.my.xze.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.manager.GlobalSelectionManager
import com.my.xze.network.requests.bean.Item0
import com.my.xze.utils.LogUtils
import com.my.xze.utils.Utils
import com.my.xze.widget.CircleImageView

/*
* 跳舞图片汇总 hz
* */
class DancingHzPhotosAdapter :
    BaseQuickAdapter<Item0, BaseViewHolder>(R.layout.item_dancing_photo) {
    /** 外部设置的 tab 位置 */
    var tabIndex = 0

    /** 当前选中的 position，-1 表示未选中 */
    var selectedPosition = -1
        /**
         * Only setSelected changes it, which keeps the value in step with the rows it has asked to
         * redraw.
         */
        private set

    /**
     * 设置选中的 position
     * @param position 新选中的位置
     */
    fun setSelected(position: Int) {
        if (position == selectedPosition) return // 点击位置不变，不刷新
        val oldPosition = selectedPosition
        selectedPosition = position
        // Moving from 3 to 5 redraws rows 3 and 5; moving from -1 to 5 redraws only row 5, since
        // -1 names no row.
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition) // 刷新取消选中的 item
        }
        notifyItemChanged(selectedPosition) // 刷新当前选中的 item
    }

    /**
     * Highlight comes from GlobalSelectionManager.getSelectedPositionForTab(tabIndex), not from
     * selectedPosition, so setSelected only picks which rows redraw; the stored selection must
     * change first.
     */
    override fun convert(holder: BaseViewHolder, item: Item0) {
        // Both views are hidden for every item, so the text set below never shows.
        holder.setGone(R.id.tvDes, true)
        holder.setGone(R.id.ivHotTag, true)
        holder.setText(R.id.tvDes, item.name ?: "")
        val ivPic = holder.getView<CircleImageView>(R.id.ivPic)
        Glide.with(context)
            .asBitmap().load(item.coverurl).into(ivPic)
        val layoutPosition = holder.layoutPosition
        val isSelected = layoutPosition == GlobalSelectionManager.getSelectedPositionForTab(tabIndex)

        // The escaped \$ prints a literal dollar sign before each logged value.
        LogUtils.d("dev0227", "convert: tabIndex: \$$tabIndex")
        LogUtils.d("dev0227", "convert: position: \$$layoutPosition")
        LogUtils.d("dev0227", "convert: selectedTabIndexHz: \$${GlobalSelectionManager.selectedTabIndexHz}")


        LogUtils.d("dev0227", "convert: selectedPositionHz: \$${GlobalSelectionManager.selectedPositionHz}")
        LogUtils.d("dev0227", "convert: isSelected: \$$isSelected")


        ivPic.invalidate()
        if (isSelected) {
            ivPic.borderWidth = Utils.dip2px(3f)
            LogUtils.d("dev0227", "convert: 设置选中, position: \$$layoutPosition")
        } else {
            ivPic.borderWidth = Utils.dip2px(0f)
            LogUtils.d("dev0227", "convert: 取消选中, position: \$$layoutPosition")
        }
    }

    /** 重新刷新所有 item */
    fun refreshSelection() = notifyDataSetChanged()
}
