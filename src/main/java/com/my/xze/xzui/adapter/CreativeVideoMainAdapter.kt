/*
 * Binds creative video cards. Each card shows new and hot tags, a category label with a text and
 * colour chosen by belongtype, and a cover whose CardView aspect ratio follows the item's
 * resolution or the bitmap's size. convert tags the cover ImageView with an identifier. The
 * asynchronous Glide callbacks compare that tag before touching the view, so a recycled holder
 * never receives another item's cover. onViewRecycled reads the same tag, cancels the load and
 * asks playerViewAdapter to release the player keyed by it. That release happens only if
 * playerViewAdapter has been set.
 */
package com.my.xze.xzui.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.baseutils.widget.GradientView
import com.my.app.R
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.ui.adapter.PlayerViewAdapter

class CreativeVideoMainAdapter : BaseQuickAdapter<CreatveVideoItem, BaseViewHolder>(R.layout.item_creatve_video_main) {

    /**
     * ViewHolder 视图回收时，按封面 tag 通知该适配器
     */
    var playerViewAdapter: PlayerViewAdapter? = null

    /**
     * ViewHolder 视图回收通知
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        val imageView = holder.getView<ImageView>(R.id.ivPic)
        // This is the identifier that convert stored, meaning the item id, the cover URL or the
        // position text.
        val id = imageView.tag as? String
        // Clearing cancels any pending cover request for this view and fires the target's
        // onLoadCleared.
        Glide.with(holder.itemView).clear(imageView)
        imageView.setImageDrawable(null)
        // No release is requested when the tag is missing or empty.
        if (!id.isNullOrEmpty()) {
            playerViewAdapter?.releaseRecycledPlayer(id)
        }
        // The holder's own views are cleaned up before the base adapter's recycling runs.
        super.onViewRecycled(holder)
    }

    override fun convert(holder: BaseViewHolder, item: CreatveVideoItem) {
        // Each tag stays hidden unless its flag is exactly "1"; null also hides it.
        holder.setGone(R.id.ivNewTag, item.isnew != "1")
        holder.setGone(R.id.ivHotTag, item.ishot != "1")
        holder.setText(R.id.tvTitle, item.name ?: "")
        val view = holder.getView<GradientView>(R.id.gvView)
        // A null belongtype is treated as empty and falls to the unknown label.
        when (item.belongtype ?: "") {
            "1" -> {
                // 图生视频
                view.setText("图生视频")
                view.setBgColor(ContextCompat.getColor(context, R.color._ECECFF))
            }
            "2" -> {
                // 照片跳舞
                view.setText("照片跳舞")
                view.setBgColor(ContextCompat.getColor(context, R.color._FFEDE8))
            }
            "3" -> {
                // 照片唱歌
                view.setText("照片唱歌")
                view.setBgColor(ContextCompat.getColor(context, R.color._E6F0FF))
            }
            "4" -> {
                // 数字人
                view.setText("数字人")
                view.setBgColor(ContextCompat.getColor(context, R.color._E6F0FF))
            }
            "5" -> {
                // 文字成片
                view.setText("文字成片")
                view.setBgColor(ContextCompat.getColor(context, R.color._E6F0FF))
            }
            else -> {
                // 未知
                view.setText("未知")
                view.setBgColor(ContextCompat.getColor(context, R.color._E6F0FF))
            }
        }
        // 封面视图
        val imageView = holder.getView<ImageView>(R.id.ivPic)
        // tag 标识：优先使用 id，其次封面地址，最后使用 holder.bindingAdapterPosition
        val id = item.id ?: item.coverurl ?: holder.bindingAdapterPosition.toString()
        // For example, with a null id and cover URL "u", the tag becomes "u". With both null at
        // position 4, it becomes "4".
        imageView.tag = id
        imageView.visibility = View.VISIBLE
        // Drops the previous cover so a reused view is blank while the new one loads.
        imageView.setImageDrawable(null)
        // 封面父容器
        val cardView = holder.getView<CardView>(R.id.cardView)
        // A copy of the params is taken before any ratio is applied, so onLoadCleared can restore
        // the original size.
        val oldLayoutParams = ConstraintLayout.LayoutParams(cardView.layoutParams)
        // "720x1280" splits into width 720 and height 1280. A missing "x" or a non-number throws,
        // and the exception is caught. Whatever stays 0 makes the bitmap size the one used.
        val array = item.videoresolution.split("x")
        var width = 0
        var height = 0
        try {
            width = array[0].trim().toInt()
            height = array[1].trim().toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        Glide.with(holder.itemView)
            .asBitmap()
            .load(item.coverurl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Restores the placeholder and original size only if the view still belongs to
                    // this item.
                    if (imageView.tag == id) {
                        imageView.setImageDrawable(placeholder)
                        cardView.layoutParams = oldLayoutParams
                    }
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (imageView.tag != id) {
                        // 异步任务返回时，视图已被复用
                        return
                    }
                    var w = resource.width
                    var h = resource.height
                    // The item resolution wins only when both parts parsed as nonzero. Otherwise
                    // the bitmap's own size is used, e.g. 540x960 gives "540:960".
                    if (width != 0 && height != 0) {
                        w = width
                        h = height
                    }
                    val layoutParams = cardView.layoutParams as ConstraintLayout.LayoutParams
                    // Setting the ratio string makes ConstraintLayout size the card to the cover's
                    // proportions.
                    layoutParams.dimensionRatio = "$w:$h"
                    cardView.layoutParams = layoutParams
                    imageView.setImageBitmap(resource)
                }
            })
    }

}
