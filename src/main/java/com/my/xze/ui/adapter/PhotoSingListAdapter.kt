/*
 * Binds each PhotoSingingDataItem into an item_photo_singing row with a hot tag, the name and a
 * Glide-loaded cover. A row gets a 3dp border only when this adapter's tabIndex equals
 * PageRefresher's selected tab and its layout position equals PageRefresher's selected item.
 * setSelected and refreshSelection only trigger rebinding, and convert reads PageRefresher for the
 * border.
 */
package com.my.xze.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.config.PageRefresher
import com.my.xze.network.requests.bean.PhotoSingingDataItem
import com.my.xze.utils.Utils
import com.my.xze.widget.CircleImageView

class PhotoSingListAdapter : BaseQuickAdapter<PhotoSingingDataItem, BaseViewHolder>(R.layout.item_photo_singing) {
    var tabIndex: Int = 0

    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * A repeated position returns without redrawing; otherwise both rows rebind, e.g. moving from
     * 2 to 5 notifies row 2 then row 5.
     */
    fun setSelected(position: Int) {
        if (position == selectedPosition) return
        val pre = selectedPosition
        selectedPosition = position

        if (pre != RecyclerView.NO_POSITION) {
            notifyItemChanged(pre)
        }
        notifyItemChanged(selectedPosition)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun refreshSelection() {
        notifyDataSetChanged()
    }

    override fun convert(viewHolder: BaseViewHolder, bean: PhotoSingingDataItem) {
        // The tag is hidden unless ishot is exactly "1", so a null value also hides it.
        viewHolder.setGone(R.id.ivHotTag, bean.ishot != "1")
        viewHolder.setText(R.id.tvDes, bean.name ?: "")
        val cimg = viewHolder.getView<CircleImageView>(R.id.ivPic)
        Glide.with(context).asBitmap().load(bean.coverurl).into(cimg)

        val isSelectedTab = (tabIndex == PageRefresher.selectedTabIndex())
        val isSelectedItem = (viewHolder.layoutPosition == PageRefresher.selectedItemPosition())

        // 仅当前选中的条目显示边框
        if (isSelectedTab && isSelectedItem) {
            // Both branches set the width, so a recycled view never keeps an earlier row's border.
            cimg.borderWidth = Utils.dip2px(3.0f)
        } else {
            cimg.borderWidth = Utils.dip2px(0.0f)
        }
    }
}
