/*
 * Binds each template's name and cover into the item layout the caller passes, so that layout must
 * contain m_name_tv and m_cover_iv. The default portrait mipmap shows until a cover arrives.
 */
package com.my.xze.ui.adapter.recycler

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.PortraitAndIDCardsItem

/** The templates of one portrait or ID-photo category: cover and name, in the given item layout. */
class PortraitAndIDCardsAdapter(layoutResId: Int, val type: Int) :
    BaseQuickAdapter<PortraitAndIDCardsItem, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: PortraitAndIDCardsItem) {
        holder.setText(R.id.m_name_tv, item.name)
        Glide.with(context).load(item.cove_url).placeholder(R.mipmap.default_portrait_image)
            .into(holder.getView<ImageView>(R.id.m_cover_iv))
    }
}
