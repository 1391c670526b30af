/*
 * Shows text with a typewriter effect inside a ScrollView whose single child is an internal
 * TextView. appendText queues strings in pendingTexts and starts a self-reposting runnable; a tick
 * either reveals one more character of content or, once content is used up, moves the next queued
 * string into it. The delay shrinks as the queue grows, and each revealing tick queues a scroll to
 * the bottom. destroy cancels the runnable but keeps the text and queue.
 */
package com.cyranor.camera.widget

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cyranor.camera.utils.WeakHandler
import com.cyranor.camera.utils.logObject
import kotlin.math.max
import kotlin.math.min

@Suppress("LeakingThis")
class AutoTypingTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {
    private val textView: TextView = TextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }
    private val content = StringBuilder()
    private val pendingTexts = mutableListOf<String>().toMutableList()
    private var isTyping = false // 是否正在打字
    private var currentIndex = 0 // 当前打字的位置
    private var typingSpeed = 100L // 默认打字速度（毫秒）
    private val handler = WeakHandler(Looper.getMainLooper())
    private val typingRunnable = object : Runnable {
        override fun run() {
            // currentIndex counts characters already shown; the TextView gets the whole prefix up
            // to it, not just the new character.
            if (currentIndex < content.length) {
                val nextIndex = min(currentIndex + 1, content.length)
                textView.text = content.substring(0, nextIndex)
                currentIndex = nextIndex
                scheduleScrollToBottom()

                // 根据待打字队列的长度调整速度
                val queueLength = pendingTexts.fold(0) { acc, s -> acc + s.length }
                handler.postDelayed(this, calculateTypingSpeed(queueLength))
            } else {
                // Shares this lock with appendText, which adds to the same list.
                synchronized(pendingTexts) {
                    if (pendingTexts.isNotEmpty()) {
                        val nextText = pendingTexts.removeAt(0)
                        content.append(nextText)
                    }
                }
                if (currentIndex < content.length) {
                    // Posted without delay so the new chunk starts at once; if nothing was queued,
                    // typing stops until the next appendText.
                    handler.post(this)
                } else {
                    isTyping = false
                }
            }
        }
    }

    init {
        addView(textView)
    }

    // 在 UI 线程的消息队列中滚动到底部
    private fun scheduleScrollToBottom() {
        post {
            fullScroll(FOCUS_DOWN)
        }
    }

    private fun calculateTypingSpeed(queueLength: Int): Long {
        // 100 ms minus 2 ms per queued character, at least 20 ms: 30 queued characters give 40 ms,
        // 40 or more give 20 ms.
        val v = max(100L - queueLength * 2, 20L).apply {
            logObject(this@AutoTypingTextView, "速度:$this")
        }
        return v
    }

    // 开始打字
     private fun startTyping() {
        isTyping = true
        handler.post(typingRunnable)
    }



    // 检查是否正在打字
    fun isTyping(): Boolean {
        return isTyping
    }

    // 释放资源
    fun destroy() {
        handler.removeCallbacks(typingRunnable)
        isTyping = false
    }

    // 追加新文本到打字机效果
    fun appendText(newText: String) {
        if (newText.isEmpty()) return
        synchronized(pendingTexts) {
            pendingTexts.add(newText) // 添加到待打字队列
        }

        if (!isTyping) {
            startTyping()
        }
    }

    // 获取 TextView 实例
    fun getTextView(): TextView {
        return textView
    }

    // 设置是否正在打字
    fun setTyping(typing: Boolean) {
        isTyping = typing
    }

    // 设置打字速度（毫秒）
    fun setTypingSpeed(speed: Long) {
        typingSpeed = speed
    }

}
