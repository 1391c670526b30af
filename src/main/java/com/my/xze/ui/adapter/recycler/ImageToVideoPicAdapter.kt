/*
 * Shows image cards, each with a Glide-loaded cover in a round image view and a name, and puts a
 * border around the selected one. setSelected stores the index and rebinds only the old and new
 * rows, so convert can redraw each row against selectedPosition.
 */
package com.my.xze.ui.adapter.recycler

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.utils.Utils
import com.my.xze.widget.CircleImageView

class ImageToVideoPicAdapter : BaseQuickAdapter<CreatveVideoItem, BaseViewHolder>(R.layout.item_image_to_video_pic) {

    /**
     * A value of -1 means no card is selected, and only setSelected changes it.
     */
    var selectedPosition: Int = -1
        private set

    fun setSelected(position: Int) {
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }


    override fun convert(holder: BaseViewHolder, item: CreatveVideoItem) {
        // The double tag is hidden when switchtype is "1" and shown otherwise.
        holder.setGone(R.id.ivDoubleTag, item.switchtype == "1")

        holder.setText(R.id.tvName, item.name ?: "")
        val iv = holder.getView<CircleImageView>(R.id.ivPic)
        Glide.with(context).asBitmap().load(item.coverurl).into(iv)

        val tvName = holder.getView<View>(R.id.tvName)
        val lp  = tvName.layoutParams as ConstraintLayout.LayoutParams
        // Selected rows use this size as both the border width and the name's left, right and
        // bottom margins, which keeps the label inside the border. Other rows reset both to 0,
        // because recycled views keep their old values.
        val borderSize =   if (holder.layoutPosition == selectedPosition) Utils.dip2px(3f) else 0
        iv.borderWidth  = borderSize
        lp.setMargins(borderSize,0,borderSize,borderSize)
        tvName.layoutParams = lp

    }
}
