package com.my.xze.xzui.activity.draw

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.my.app.R
import com.my.xze.utils.GlideUtils
import com.my.xze.xzui.BaseActivity

/** The ID photo (on its chosen background) shown for the outfit change. */
class IDCardsReplacementActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_id_cards_replacement

    override fun initView() {
        findViewById<android.widget.TextView>(R.id.m_title_tv).text = "证件照换装"
        GlideUtils.loadImage(this, intent.getStringExtra(URL), findViewById<ImageView>(R.id.ivPicView))
    }

    companion object {
        const val URL = "url"

        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, IDCardsReplacementActivity::class.java).putExtra(URL, url))
        }
    }
}
