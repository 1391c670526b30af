/*
 * Lists output quality options. Each one is drawn in a single text view as a large label followed
 * by a smaller caption, built from spans, and one row is tracked as chosen. selectedPosition
 * starts at 0, so the first option counts as selected before any call, and setSelected moves it
 * and rebinds both affected rows. settingList holds four fixed options whose sp sizes feed the
 * spans.
 */
package com.my.xze.ui.adapter.recycler

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.network.requests.bean.SettingQualityItem

class VideoSettingQualityAdapter :BaseQuickAdapter<SettingQualityItem, BaseViewHolder>(R.layout.item_dialog_quality) {

    var selectedPosition: Int = 0
        private set

    /**
     * Converts using the system display metrics from Resources.getSystem() rather than a view's
     * context, and drops the fraction when converting to Int.
     */
    private fun spToPx(sp: Int): Int {
        // 2 = TypedValue.COMPLEX_UNIT_SP
        return TypedValue.applyDimension(
            /* unit */ 2,
            sp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    fun setSelected(position: Int) {
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }

    val settingList = mutableListOf(
        SettingQualityItem(0, "默认","", 17, 0, "") ,
        SettingQualityItem(1,"2X","2倍分辨率",16,14,"1") ,
        SettingQualityItem(2,"4X","4倍分辨率",16,14,"2") ,
        SettingQualityItem(3,"8X","8倍分辨率",16,14,"3")
    )

    /**
     * The spans cover only the text itself, so the separator after the big text keeps the default
     * size. newLine chooses a line break or a space, and colors are applied only when they are
     * given.
     */
    fun setRichText(
        textView: TextView,
        bigText:String,
        smallText:String,
        bigSp: Int = 18,
        smallSp: Int = 14,
        bigColor: Int? = null,
        smallColor: Int? = null,
        newLine: Boolean = true,
    ) {
        val sb = SpannableStringBuilder()

        // big
        val s1 = bigText +  (if (newLine) "\n" else " ")
        val sp1 = SpannableString(s1)
        sp1.setSpan(AbsoluteSizeSpan(spToPx(bigSp)), 0, (bigText).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bigColor != null) sp1.setSpan(ForegroundColorSpan(bigColor), 0, (bigText).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(sp1)

        // small
        val sp2 = SpannableString(smallText)
        sp2.setSpan(AbsoluteSizeSpan(spToPx(smallSp)), 0, (smallText).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (smallColor != null) {
            sp2.setSpan(ForegroundColorSpan(smallColor), 0, (smallText).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sb.append(sp2)

        textView.text = sb
    }

    override fun convert(holder: BaseViewHolder, item: SettingQualityItem) {
        val tv =  holder.getView<TextView>(R.id.tvTitle)
        tv.isSelected = selectedPosition == getItemPosition(item)
        // Colors and newLine keep their defaults, so the first option, whose small text is empty,
        // still ends with a line break.
        setRichText(tv, item.big,item.small, item.bigSp, item.smallSp)
    }
}
