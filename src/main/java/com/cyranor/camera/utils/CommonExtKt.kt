/*
 * Provides shared Kotlin extension helpers for the app's screens: date formatting and parsing,
 * view visibility, scrollable EditText setup, click throttling, clipboard copy and paste, system
 * bar spacing and colored text. The click helpers keep their timing state either in an array
 * captured by each listener or in a tag on the view, so each view throttles on its own. The
 * clipboard helpers share one consent flag in the lazily created MMKV store. On first use they
 * show a dialog, and only after the user agrees is the flag saved and the clipboard touched; later
 * calls go straight to the clipboard. JvmName fixes the Java-facing class name, so Java callers
 * write CommonExtKt.method(...).
 */
@file:JvmName("CommonExtKt")

package com.cyranor.camera.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Scroller
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper

import com.cyranor.camera.activity.EditActivityLauncher
import com.my.baseutils.toast.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Created on first access and reused afterwards; the clipboard helpers keep their "clipboard"
 * consent flag here, so consent persists across calls.
 */
val mmkvExt by lazy {
    MMKV.getDefault()
}

/**
 * Formats the current moment in the device's default time zone as a four-digit year, two-digit
 * month and two-digit day joined by hyphens.
 */
fun formatCurrentDate(): String {
    val data =SimpleDateFormat("yyyy-MM-dd").format(Date())
    return data
}

/**
 * Uses the same pattern as formatCurrentDate, so its output parses back. The resulting time of day
 * is local midnight. Text that does not match makes parse throw a ParseException instead of
 * returning a default.
 */
fun String.stringToCalendar(): Calendar {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val date = sdf.parse(this)
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar
}


// 列表中没有任何元素的 selector 值与 item 相同时返回 true
fun <T> List<T>.ifNotDuplicate(item: T, selector: (T) -> Any): Boolean {
    // Selector results are compared with equals, and an empty list gives true; e.g. names
    // ["a","b"] with an identity selector and item "c" gives true.
    return !any { selector(it) == selector(item) }
}

fun View.setVisible(visible: Boolean) {
    // false uses GONE rather than INVISIBLE, so the view also gives up its layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * INVISIBLE and GONE both count as not visible here.
 */
fun View.isVisible() = this.visibility == View.VISIBLE

@SuppressLint("ClickableViewAccessibility")
fun EditText.nestedScrollEditText() {
    this.isVerticalScrollBarEnabled = true
    this.setScroller(Scroller(this.context))
    this.maxLines = Integer.MAX_VALUE
    this.isLongClickable = true
    this.setTextIsSelectable(true)
    this.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (canScrollVertically(1) || canScrollVertically(-1)) {
                    // The parent, such as a ScrollView, loses the drag only while the text itself
                    // can still scroll up or down; otherwise the parent keeps scrolling the page.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            // Released at the end of each gesture, so the next touch can again be claimed by the
            // parent.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                v.parent.requestDisallowInterceptTouchEvent(false)

        }
        // Returning false leaves the event to the EditText's own handling, so cursor placement,
        // selection and text scrolling still work.
        false
    }
}

fun EditText.setScroller() {
    this.isVerticalScrollBarEnabled = true // 允许竖直滚动
    this.setScroller(Scroller(this.context)) // 设置滚动的类
    this.maxLines = Integer.MAX_VALUE // 设置最大显示行为无限大，也就是没有限制
    // Without a movement method the extra lines would not respond to drags; unlike
    // nestedScrollEditText, nothing stops a scrolling parent from taking the gesture.
    this.movementMethod = ScrollingMovementMethod.getInstance() // 设置滚动的方式
}

fun showLongToast(content: String) {
    ToastUtils.show(APP.getInstance(), content)
}


fun String.cleanString(): String {
    // Letters and digits from any script are kept; e.g. "a-b 1!" becomes "ab1".
    return this.replace("[^\\p{L}\\p{N}]+".toRegex(), "")
}

fun showMsgToast(content: String) {
    ToastUtils.show(APP.getInstance(), content)
}

/**
 * 重置点击次数
 */
private fun resetHits(mHits: LongArray) {
    for (i in mHits.indices) {
        mHits[i] = 0
    }
}

/**
 * 限定一定时间内，控件自动多次点击回调的
 *
 * @param duration     自定义的时间间隔
 * @param continuousCount  连续点击的次数
 * @param onContinuousClick 点击回调
 */
fun View.setOnContinuousClickListener(duration: Long = 1000,
                                      continuousCount: Int = 3,
                                      onContinuousClick: () -> Unit) {
    // Holds the last continuousCount click times with the oldest at index 0; each call creates its
    // own array, so views do not share counts.
    val mHits = LongArray(continuousCount)
    this.setOnClickListener { view ->
        //  将mHits数组元素从下标1开始，拷贝到mHits数组中，从下标0开始，拷贝len-1个元素，这样数组中始终是最新的点击时间
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        // 数组更新，数组的最后一位=当前时间（毫秒数）
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // 数组的第一位大于等于系统开机到现在时间-duration，说明连续点击的间隔没有超过duration
        if (mHits[0] >= SystemClock.uptimeMillis() - duration) { // 重置点击次数，否则之后每次点击都会进来一次
            resetHits(mHits)
            onContinuousClick() // 回调
        }
        // Tracking runs on every click, whether or not the callback fired.
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }
}

/**
 * 双击监听，当前为空实现
 */
fun View.setOnDoubleClickListener(onDoubleClick: () -> Unit, clickInterval: Long = 300) {
}

/**
 * 限定一定时间内，控件只能点击一次
 *
 * @param time     自定义的时间间隔
 * @param block 点击事件
 */
fun<T : View> T.setSingleClickListener(time : Long = 1000 , block:(T)->Unit) =
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // 距上次有效点击超过 time 才响应
            val currentTime = System.currentTimeMillis()
            // getLastClickTime returns 0 before any stored click, so the first click always
            // passes; with time 1000, clicks at T and T+800 run only once, and a click at T+1200
            // runs again.
            if (currentTime - getLastClickTime() > time) {
                setLastClickTime(currentTime)
                block(this@setSingleClickListener)
            }
        }
    })

fun String.formatDateWithPattern(patt: String): String = SimpleDateFormat(patt).format(Date())

fun <T : View> T.getLastClickTime(): Long {
    // The time is kept in a view tag under a fixed key, so each view keeps its own state and it
    // survives setting a new listener.
    val tag = getTag(1766613352)
    return if (tag is Long) {
        tag.toLong()
    } else {
        0L
    }
}

fun <T : View> T.setLastClickTime(l: Long) = setTag(1766613352, l)

fun copyHistory(s:String){
}

fun pasteFromClipboard(context: Context?, onSuccess: (String) -> Unit) {
    if(mmkvExt.getBoolean("clipboard",false)){
        if (context != null) {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Pastes from the first clip item in the clipboard
            val item = clipboard.primaryClip?.getItemAt(0)
            // A null clip or an item without text yields "", and the callback still runs with that
            // empty string.
            copyHistory(item?.coerceToText(context)?.toString()?:"")

            onSuccess( item?.coerceToText(context)?.toString()?:"")
        }
    }else{
        // Declining leaves the flag false, so the next call asks again; only the OK handler saves
        // consent.
        MessageDialog.show("使用提示","剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。"
            ,"同意","不同意"
            ).setOkButton { dialog, _ ->
                mmkvExt.putBoolean2("clipboard",true)
                // With a null context, consent is still saved but nothing is read or returned.
                if (context != null) {
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Pastes from the first clip item in the clipboard
                    val item = clipboard.primaryClip?.getItemAt(0)
                    copyHistory(item?.coerceToText(context)?.toString()?:"")
                    onSuccess( item?.coerceToText(context)?.toString()?:"")
                }
                false
            }
    }



}
fun TextView.copy(onSuccess: (String) -> Unit) {
    if(mmkvExt.getBoolean("clipboard",false)){
        val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the whole clipboard with this view's current text as plain text.
        myClipboard.setPrimaryClip(ClipData.newPlainText("label", this.text.toString()))
        onSuccess(this.text.toString())
        copyHistory(this.text.toString())
        showMsgToast("复制成功")
    }else{
        MessageDialog.show("使用提示","剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。"
            ,"同意","不同意"
        ).setOkButton { dialog, _ ->
            mmkvExt.putBoolean2("clipboard",true)
            val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            myClipboard.setPrimaryClip(ClipData.newPlainText("label", this.text.toString()))
            onSuccess(this.text.toString())
            copyHistory(this.text.toString())
            showMsgToast("复制成功")
            false
        }
    }

}

fun Context.hideKeyBoard(view: View?) {
    val imm = (getSystemService(Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
    // A null view throws a NullPointerException here because of !!.
    imm.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}
fun Activity.titleBarPaddingTopA(view: View) {
    // Sets the top padding to the status bar height and overwrites left, right and bottom padding
    // with 0.
    view.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
}
fun Fragment.immersionBarInitF() {
    ImmersionBar.with(this).init()
}

fun Activity.immersionBarInitA() {
    ImmersionBar.with(this, true).transparentStatusBar().init()
}

fun Fragment.immersionBarInitFView(view: View, darkFont: Boolean) {
    ImmersionBar.with(this).titleBarMarginTop(view).statusBarDarkFont(darkFont).navigationBarDarkIcon(darkFont).init()
}

fun Context.startDialogueLinesEditActivity(aid: Long, isLYMode: Boolean = false) {
    EditActivityLauncher.start(this, aid)
}

/**
 * @param view 顶部自定义标题栏
 * @param isDarkMode 状态栏字体和导航栏图标是否为深色
 */
fun Activity.titleBarMarginTop(view: View, isDarkMode: Boolean) {
    ImmersionBar.with(this).titleBarMarginTop(view).statusBarDarkFont(isDarkMode).navigationBarDarkIcon(isDarkMode).init()
}
/**
 * @param view 顶部自定义标题栏
 * @param isDarkMode 状态栏字体和导航栏图标是否为深色
 */
fun Activity.titleBarMarginTopA(view: View, isDarkMode: Boolean) {
    ImmersionBar.with(this).titleBarMarginTop(view).statusBarDarkFont(isDarkMode).navigationBarDarkIcon(isDarkMode).init()
}

fun TextView.spannable(source: String , toText: String, color : Int) {
    val spanString = SpannableString(source)
    val span = ForegroundColorSpan(color)
//第几个字符到第几个字符
    val startPosition = source.indexOf(toText)
    // If toText is absent, the text is set with no coloring.
    if (startPosition >= 0) {
        // Only the first occurrence is colored; e.g. source "Total 5 items" with toText "5" spans
        // index 6 to 7.
        spanString.setSpan(span, startPosition, startPosition + toText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = spanString
}
