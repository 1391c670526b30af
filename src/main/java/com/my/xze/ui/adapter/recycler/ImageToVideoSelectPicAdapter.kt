/*
 * Binds each UploadData into an upload slot row. Status "0" shows the add button and hides the
 * preview group, and any other status does the reverse. In both cases picPath is loaded into the
 * picture view through GlideUtils. Taps on the single-delete button go to the child click
 * listener, and the adapter keeps a selected row index for callers.
 */
package com.my.xze.ui.adapter.recycler

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.UploadData
import com.my.xze.utils.GlideUtils

/***
 * 图片转视频预览
 */
class ImageToVideoSelectPicAdapter :
    BaseQuickAdapter<UploadData, BaseViewHolder>(R.layout.item_image_to_video_upload_pic){
    /**
     * -1 means that no row is selected.
     */
    private var selectedPosition = -1

    init {
        addChildClickViewIds(R.id.btnSingleDeletePic)
        selectedPosition = -1
    }
    //返回选中的 position
    fun getSelectedPosition(): Int = selectedPosition
    /**
     * Only rows whose state changes are redrawn. Moving from 1 to 3 redraws rows 1 and 3, and
     * moving from -1 to 2 redraws only row 2. Passing the current value does nothing.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        val oldPosition = this.selectedPosition
        if (selectedPosition == oldPosition) return
        this.selectedPosition = selectedPosition
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(this.selectedPosition)
    }
    override fun convert(holder: BaseViewHolder, item: UploadData) {
        item.let {
            if(item.status=="0"){
                holder.setVisible(R.id.btnSingleAdd, true)
                holder.setGone(R.id.groupPreview, true)
            }else{
                holder.setVisible(R.id.btnSingleAdd, false)
                holder.setGone(R.id.groupPreview, false)
            }
            GlideUtils.loadImage(
                context,
                it.picPath,
                holder.getView(R.id.ivSinglePic),
                0,
                true
            )
        }
    }
}
