/*
 * Binds HzType names into tab cells and shows each type's own checked flag as its selection.
 */
package com.my.xze.ui.adapter.recycler

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.HzType

/** The outfit dialog's type tabs: each type's name, the checked one shown selected. */
class TypeTabAdapter : BaseQuickAdapter<HzType, BaseViewHolder>(R.layout.item_type_tab) {

    /**
     * setList replaces the whole list. To move the selection, callers change the checked flags and
     * rebind.
     */
    fun setData(types: List<HzType>) = setList(types)

    override fun convert(holder: BaseViewHolder, item: HzType) {
        holder.setText(R.id.tvName, item.name)
        holder.itemView.isSelected = item.checked
    }
}
