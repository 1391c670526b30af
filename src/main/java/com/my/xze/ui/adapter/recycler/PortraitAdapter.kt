/*
 * Shows a portrait template's styles as covers and frames one of them by giving its cover view the
 * theme colour as background. The index starts at 0, so the first style is framed until
 * setSelectedPosition moves the frame and redraws every cover.
 */
package com.my.xze.ui.adapter.recycler

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.PortraitAndIDCardsItemChild

/** The styles of a portrait template; the chosen one is framed. */
class PortraitAdapter : BaseQuickAdapter<PortraitAndIDCardsItemChild, BaseViewHolder>(R.layout.item_portrait_child) {

    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: PortraitAndIDCardsItemChild) {
        val cover = holder.getView<ImageView>(R.id.m_cover_iv)
        cover.setBackgroundColor(context.getColor(
            if (holder.layoutPosition == selectedPosition) R.color.theme_color else android.R.color.transparent))
        // The default portrait mipmap shows while the cover is loading.
        Glide.with(context).load(item.cove_url).placeholder(R.mipmap.default_portrait_image).into(cover)
    }
}
