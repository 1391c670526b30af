/*
 * The outfit categories come from StyleRepository, and categoryAdapter shows their names with ids
 * equal to their positions. A category click maps its position straight back into categories to
 * fill the outfit list. An outfit click sends the original photo and that outfit's template to
 * request 17110. A returned image replaces the preview and is kept in result, which the save
 * button needs.
 */
package com.my.xze.xzui.activity.draw

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.Toaster
import com.my.app.R
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.callback.TypedCallback
import com.my.xze.api.request.HttpClient
import com.my.xze.config.StyleRepository
import com.my.xze.network.requests.bean.AIPortraitDrawBean
import com.my.xze.network.requests.bean.IDCardReplacementBean
import com.my.xze.network.requests.bean.TextBean
import com.my.xze.ui.adapter.recycler.TextSelectAdapter
import com.my.xze.utils.GlideUtils
import com.my.xze.utils.GsonUtils
import com.my.xze.xzui.BaseActivity

/**
 * 证件照换装: the ID photo (on its chosen background), the outfit categories (1209) and their outfits. The chosen
 * outfit's template goes with the photo to face replace (17110); the result shows and 保存 puts it in the gallery.
 */
class IDCardsReplacementActivity : BaseActivity() {

    /**
     * Empty until the category request succeeds; a category click uses it to turn a position into
     * that category's outfits.
     */
    private var categories: List<IDCardReplacementBean.Category> = emptyList()
    /**
     * Null until a replacement succeeds; the save button checks it before saving.
     */
    private var result: String? = null
    private val categoryAdapter = TextSelectAdapter(R.layout.item_text_select4)
    private val outfitAdapter = object : BaseQuickAdapter<IDCardReplacementBean.Item, BaseViewHolder>(R.layout.item_portrait_child) {
        override fun convert(holder: BaseViewHolder, item: IDCardReplacementBean.Item) {
            // Shows the placeholder until the cover loads.
            Glide.with(context).load(item.cove_url).placeholder(R.mipmap.default_portrait_image).into(holder.getView(R.id.m_cover_iv))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_id_cards_replacement

    override fun initView() {
        setTitleBarText("证件照换装")
        // A missing extra becomes "". The same url goes to every replace call, so each outfit is
        // applied to the original photo, not to the last result.
        val url = intent.getStringExtra(URL) ?: ""
        GlideUtils.loadImage(this, url, findViewById<ImageView>(R.id.ivPicView))
        findViewById<RecyclerView>(R.id.rvCategories).adapter = categoryAdapter
        findViewById<RecyclerView>(R.id.rvOutfits).adapter = outfitAdapter
        categoryAdapter.setOnItemClickListener { _, _, position ->
            categoryAdapter.setSelectedPosition(position)
            // Works because the category list was built from categories in the same order by
            // mapIndexed.
            outfitAdapter.setList(categories[position].list)
        }
        outfitAdapter.setOnItemClickListener { _, _, position -> replace(url, outfitAdapter.getItem(position).template_id) }
        findViewById<android.view.View>(R.id.btnSave).setOnClickListener {
            if (result == null) {
                Toaster.show("请选择服装")
            } else {
                showCommonDialog("请稍后")
                // The dialog is dismissed in the save callback.
                GlideUtils.saveImageToGallery(this, result) { dismissCommonDialog() }
            }
        }
        StyleRepository.getInstance().requestIdCardCategories(object : TypedCallback<List<IDCardReplacementBean.Category>> {
            override fun onSuccess(data: List<IDCardReplacementBean.Category>?) {
                // Null data becomes an empty list, so both lists stay empty.
                categories = data.orEmpty()
                categoryAdapter.setList(categories.mapIndexed { i, category -> TextBean(i, category.name) })
                // Shows the first category's outfits at the start; with no categories firstOrNull
                // gives null and the outfit list is empty.
                outfitAdapter.setList(categories.firstOrNull()?.list)
            }

            override fun onFailed(type: String?) {
                Toaster.show(type ?: "")
            }
        })
    }

    /** The photo with the outfit's template through face replace, as the AI ID photo sends it. */
    private fun replace(url: String, templateId: String?) {
        showCommonDialog("请稍后")
        // templateids is a one-element list, for example ["t1"] for template id "t1".
        val params = hashMapOf<String, Any>("imageurl" to url, "templateids" to arrayListOf(templateId))
        HttpClient.requestPhotoTool(this, "17110", params, object : ApiCallback {
            override fun onSuccess(data: String?) {
                dismissCommonDialog()
                // The safe calls turn an unparsed body, a missing data or a missing imgurl into
                // null. Null or empty shows the failure toast and leaves result and the preview as
                // they were.
                val imgurl = GsonUtils.jsonToBean(data, AIPortraitDrawBean::class.java)?.data?.imgurl
                if (imgurl.isNullOrEmpty()) {
                    Toaster.show("换装失败")
                } else {
                    // Stored before the preview loads, so save works as soon as a replacement
                    // succeeds.
                    result = imgurl
                    GlideUtils.loadImage(this@IDCardsReplacementActivity, imgurl, findViewById<ImageView>(R.id.ivPicView))
                }
            }

            override fun onFailed(message: String?) {
                dismissCommonDialog()
                Toaster.show(message ?: "")
            }
        })
    }

    companion object {
        const val URL = "url"

        /**
         * JvmStatic lets Java call IDCardsReplacementActivity.start(...) directly, without going
         * through Companion.
         */
        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, IDCardsReplacementActivity::class.java).putExtra(URL, url))
        }
    }
}
