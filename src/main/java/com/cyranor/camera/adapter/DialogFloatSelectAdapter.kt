package com.cyranor.camera.adapter

import com.camera.library.db.Dialog2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R

/** The saved scripts to pick from in the prompters' script sheet. */
class DialogFloatSelectAdapter : BaseQuickAdapter<Dialog2, BaseViewHolder>(R.layout.item_dialog_select) {
    override fun convert(holder: BaseViewHolder, item: Dialog2) {
        holder.setText(R.id.tvContent, item.content)
        holder.setText(R.id.tvDate, item.date)
    }
}
