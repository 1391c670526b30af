/*
 * Binds subtitle animation previews into a list. Each image is loaded with 10dp rounded corners.
 * URLs ending in ".gif" play as animations with a small inset, and any other URL loads as a static
 * image with a large inset. The item's own selected flag decides whether its background shows the
 * selected or unselected drawable.
 */
package com.my.xze.ui.adapter.recycler

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SubTitlesAnimation
import com.my.xze.utils.Utils

class SubTitlesAnimationRVAdapter : BaseQuickAdapter<SubTitlesAnimation, BaseViewHolder>(R.layout.adapter_subtitles_animation) {

    var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: SubTitlesAnimation) {
        val view = holder.getView<ImageView>(R.id.show_subtitle_anim)
        val viewText = holder.getView<TextView>(R.id.show_subtitle_text)
        val viewBg = holder.getView<ImageView>(R.id.show_subtitles_bg)

        viewText.text = item.title

        // gif
        if (item.imgUrl.endsWith(".gif")) {
            // This branch runs for animated previews and gives them a 2dp padding. The suffix
            // check is case-sensitive, so an upper-case ".GIF" URL takes the static branch.
            view.setPadding(Utils.dip2px(2f),Utils.dip2px(2f),Utils.dip2px(2f),Utils.dip2px(2f))
            Glide.with(view)
                .asGif()
                .load(item.imgUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(Utils.dip2px(10f))))
                .into(view)
        } else {
            // Static images get 30dp padding, which shrinks them well inside the frame. The
            // padding is set on every bind so a reused view does not keep the GIF padding.
            view.setPadding(Utils.dip2px(30f),Utils.dip2px(30f),Utils.dip2px(30f),Utils.dip2px(30f))
            Glide.with(view)
                .load(item.imgUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(Utils.dip2px(10f))))
                .into(view)
        }

        // The highlight is read from each item's isSelected(), so callers must update the items
        // and rebind them to move it.
        if (item.isSelected()) {
            viewBg.setBackgroundResource(R.drawable.subtitles_anim_select)
        } else {
            viewBg.setBackgroundResource(R.drawable.subtitles_anim_unselect)
        }
    }
}
