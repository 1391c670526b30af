/*
 * Binds CreatveVideoItem rows as cover thumbnails with a single-selection highlight. setSelected
 * stores the chosen adapter position and asks the list to rebind the old and new rows. convert
 * then draws a 3dp border, with matching name margins, only on the row whose layout position
 * equals the stored one.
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

class ImageToVideoPicMoreAdapter : BaseQuickAdapter<CreatveVideoItem, BaseViewHolder>(R.layout.item_image_to_video_pic_more) {

    /**
     * 选中项
     */
    private var selectedPosition = -1

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Returns early for the current position, so re-tapping a row causes no rebind. -1 means
     * nothing is selected, so the old row is refreshed only if there was one. For example, moving
     * from 2 to 5 rebinds rows 2 and 5.
     */
    fun setSelected(position: Int) {
        if (position == selectedPosition) {
            return
        }
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) {
            notifyItemChanged(old)
        }
        notifyItemChanged(selectedPosition)

    }

    override fun convert(holder: BaseViewHolder, item: CreatveVideoItem) {
        // The double tag shows only when switchtype is exactly "2".
        holder.setVisible(R.id.ivDoubleTag, item.switchtype == "2")
        holder.setText(R.id.tvName, item.name ?: "")
        val view = holder.getView<CircleImageView>(R.id.ivPic)
        Glide.with(context).asBitmap().load(item.coverurl).into(view)
        // tvName
        val textView = holder.getView<View>(R.id.tvName)
        val layoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
        // 根据选中状态，设置边框
        val dp = if (holder.layoutPosition == selectedPosition) Utils.dip2px(3f) else 0
        view.setBorderWidth(dp)
        // Insets the name by the border width on the left, right and bottom, so the text sits
        // inside the border.
        layoutParams.setMargins(dp, 0, dp, dp)
        textView.layoutParams = layoutParams
    }
}
