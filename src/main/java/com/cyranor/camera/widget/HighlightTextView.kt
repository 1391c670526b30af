/*
 * readEnd persists across calls. Each call searches a letters-and-digits copy of fullText from
 * readEnd onward, then from the start, so the highlight may jump back. The views updated are the
 * ones passed in, not this one.
 */
package com.cyranor.camera.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * The prompter's script text. highlightText marks the script up to where the recognized speech was
 * last found (compared on letters and digits only) and scrolls that line into view.
 */
open class HighlightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var readEnd = 0

    fun highlightText(textView: TextView, scrollView: View, fullText: String, spoken: String) {
        if (spoken.isEmpty() || fullText.isEmpty()) return
        // kept maps clean indices back to fullText: for "Hi, yo" kept is [0, 1, 4, 5] and clean is
        // "Hiyo".
        val kept = fullText.indices.filter { fullText[it].isLetterOrDigit() }
        val clean = kept.joinToString("") { fullText[it].toString() }
        // If every kept index is below readEnd, the -1 is coerced to 0 and the search starts over.
        val from = kept.indexOfFirst { it >= readEnd }.coerceAtLeast(0)
        val said = spoken.filter { it.isLetterOrDigit() }
        if (said.isEmpty()) return
        val found = clean.indexOf(said, from).takeIf { it >= 0 } ?: clean.indexOf(said)
        if (found < 0) return
        // In the example, "yo" ends at clean index 3 and kept[3] is 5, so readEnd becomes 6.
        readEnd = kept[found + said.length - 1] + 1
        val text = SpannableString(fullText)
        text.setSpan(ForegroundColorSpan(Color.YELLOW), 0, readEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
        // No scroll happens before the text view has a layout.
        textView.layout?.let { scrollView.scrollTo(0, it.getLineTop(it.getLineForOffset(readEnd))) }
    }
}

/** The script text of the prompter's landscape layout. */
class VerticalTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HighlightTextView(context, attrs, defStyleAttr)

/** A text button of the floating prompter's tool bar. */
class IconTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr)
