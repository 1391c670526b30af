/*
 * Builds one spannable from several strings, noting where each piece starts so that its size span
 * covers exactly that piece, then sets it as the view's text.
 */
package com.my.xze.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

/**
 * Sets the pieces of texts one after another, each at the size (sp) of the same index in sizes; a
 * piece without a size keeps the view's own.
 */
fun TextView.setMultiSizeText(texts: Array<String>, sizes: Array<Int>) {
    val builder = SpannableStringBuilder()
    texts.forEachIndexed { index, piece ->
        val start = builder.length
        builder.append(piece)
        sizes.getOrNull(index)?.let {
            // The true flag makes the size dip-scaled; e.g. texts ["12", "元"] with sizes [24]
            // resize "12" only.
            builder.setSpan(AbsoluteSizeSpan(it, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    text = builder
}
