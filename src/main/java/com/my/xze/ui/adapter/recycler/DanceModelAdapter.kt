/*
 * Binds each making mode's title, description and icon into its cell. Which mode is selected is
 * read from each item's own flag rather than kept in the adapter.
 */
package com.my.xze.ui.adapter.recycler

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.DanceModel

/** The making modes to pick from: title, description and icon, the selected one shown selected. */
class DanceModelAdapter : BaseQuickAdapter<DanceModel, BaseViewHolder>(R.layout.item_dance_model) {

    override fun convert(holder: BaseViewHolder, item: DanceModel) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvDesc, item.desc)
        holder.itemView.isSelected = item.isSelected
        // Glide loads the icon into the recycled view, and the new request replaces any earlier
        // one on that view.
        Glide.with(context).load(item.icon).into(holder.getView(R.id.ivIcon))
    }
}
