/*
 * Shows colour swatches with their names; selectPosition marks the chosen one, counted from the
 * first data item and not from any header.
 */
package com.my.xze.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.ColorItem

/** The background colours of an ID photo; the chosen one is shown larger. */
class ChangeBaseColorAdapter : BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.item_change_base_color) {

    private var selectPosition = 0

    /**
     * Only stores the index; the caller must refresh the list to redraw the swatches.
     */
    fun setSelectPosition(position: Int) {
        selectPosition = position
    }

    fun getSelectPosition(): Int = selectPosition

    override fun convert(holder: BaseViewHolder, item: ColorItem) {
        holder.setText(R.id.tvName, item.name)
        val swatch = holder.getView<View>(R.id.vColor)
        swatch.setBackgroundColor(item.color)
        // Subtracting headerLayoutCount turns the layout position into a data index: with one
        // header, layout position 3 is data index 2. Other swatches are set back to 1 so that a
        // recycled view does not keep the larger scale.
        val scale = if (holder.layoutPosition - headerLayoutCount == selectPosition) 1.25f else 1f
        swatch.scaleX = scale
        swatch.scaleY = scale
    }
}
