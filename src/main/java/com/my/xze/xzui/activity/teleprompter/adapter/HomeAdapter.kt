/*
 * Binds each Dialog2 to a row showing its content, date and word count. It registers five child
 * views for child clicks, so the hosting screen's child-click listener can tell the actions apart
 * by view id.
 */
package com.my.xze.xzui.activity.teleprompter.adapter

import com.camera.library.db.Dialog2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R

/** The teleprompter home's saved scripts, each with its edit, float, camera, board and delete buttons. */
class HomeAdapter : BaseQuickAdapter<Dialog2, BaseViewHolder>(R.layout.item_tele_home) {
    init {
        addChildClickViewIds(R.id.clContent, R.id.btFloat, R.id.btCamera, R.id.btBlack, R.id.btDelete)
    }

    override fun convert(holder: BaseViewHolder, item: Dialog2) {
        holder.setText(R.id.tvContent, item.content)
        holder.setText(R.id.tvDate, item.date)
        // e.g. a wordCount of 120 shows 120字.
        holder.setText(R.id.tvCount, "${item.wordCount}字")
    }
}
