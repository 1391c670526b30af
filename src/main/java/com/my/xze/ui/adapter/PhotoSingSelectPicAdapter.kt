/*
 * Lists upload slots, showing an add button for empty slots and a picture preview for filled ones.
 * setSelected redraws only the previous and the new selected rows.
 */
package com.my.xze.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.UploadData
import com.my.xze.utils.GlideUtils

class PhotoSingSelectPicAdapter :
    BaseQuickAdapter<UploadData, BaseViewHolder>(R.layout.item_image_to_video_upload_pic) {
    var selectedPosition = -1
        private set

    init {
        // Registers the delete button so the adapter's child click listener fires when it is
        // tapped.
        addChildClickViewIds(R.id.btnSingleDeletePic)
    }

    fun setSelected(position: Int) {
        if (position == selectedPosition) return // 点击位置不变，不刷新
        val oldPosition = selectedPosition
        selectedPosition = position
        // 如果之前有选中的 item，刷新它
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(selectedPosition)    // 刷新当前选中的 item
    }


    override fun convert(holder: BaseViewHolder, item: UploadData) {
        // Status "0" shows the add button; any other status hides it but keeps its space, since
        // setVisible false leaves it invisible rather than gone.
        if (item.status == "0") {
            holder.setVisible(R.id.btnSingleAdd, true)
            holder.setGone(R.id.groupPreview, true)
        } else {
            holder.setVisible(R.id.btnSingleAdd, false)
            holder.setGone(R.id.groupPreview, false)
        }
        GlideUtils.loadImage(
            context,
            item.picPath,
            holder.getView(R.id.ivSinglePic)
        )
    }
}
