package com.my.xze.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.baseutils.image.ImageLoader
import com.my.app.R
import com.my.xze.network.requests.bean.SubTitlesStyle
import com.my.xze.utils.DisplayUtil
import com.my.xze.widget.CircleImageView

/**
 * Shows subtitle style icons, giving the selected row a highlighted background and a 2 dp ring.
 */
class TextStyleSelectAdapter :
    BaseQuickAdapter<SubTitlesStyle, BaseViewHolder>(R.layout.item_text_style) {
    /**
     * Starts at 0, so the first row is highlighted at once; setting it does not trigger a redraw,
     * so callers must notify the adapter themselves.
     */
    var selectedPosition: Int = 0
    override fun convert(holder: BaseViewHolder, item: SubTitlesStyle) {
        val imageView = holder.getView<CircleImageView>(R.id.ivIcon)
        ImageLoader.with(context).asBitmap()
            .load(item.icon)
            .into(imageView)
        if (selectedPosition == holder.layoutPosition) {
            holder.setBackgroundResource(R.id.viewBg, R.mipmap.icon_text_select_bg)
            imageView.borderWidth = DisplayUtil.dp2px(2.0f)
        } else {
            // Unselected rows get the plain background and no ring, which undoes any highlight a
            // recycled view still carried.
            holder.setBackgroundResource(R.id.viewBg, R.mipmap.icon_text_bg)
            imageView.borderWidth = DisplayUtil.dp2px(0.0f)
        }
    }
}
