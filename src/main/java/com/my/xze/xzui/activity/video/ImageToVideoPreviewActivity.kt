/*
 * Shows a paged list of CreatveVideoItem entries in a RecyclerView inside a pull-to-refresh
 * layout, loading 50 items per request. Refresh resets to page 1 and replaces the list; load-more
 * advances the page and appends. mPage is shared by the listeners and the response callback: it
 * changes before loadData reads it and is stepped back when a request fails. Tapping an item shows
 * a video dialog; the callback posts the item on RxBus under the "refresh" tag and closes the
 * screen.
 */
package com.my.xze.xzui.activity.video

import com.hwangjr.rxbus.RxBus
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.HttpClient
import com.my.xze.binding.ActivityIamgeToVideoMoreBinding
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.network.requests.bean.CreatveVideoMainRsp
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.ui.adapter.recycler.ImageToVideoPicMoreAdapter
import com.my.xze.ui.dialog.VideoDialogKt
import com.scwang.smartrefresh.layout.api.RefreshLayout

class ImageToVideoPreviewActivity : BaseVBActivity<ActivityIamgeToVideoMoreBinding>() {

    /**
     * The launcher writes the extras under these constants, so both sides stay in step.
     */
    companion object {
        const val BELONG_TYPE_EXTRA = "BELONG_TYPE"
        const val API_VERSION_EXTRA = "API_VERSION"
    }

    private val mImageToVideoPicMoreAdapter by lazy { ImageToVideoPicMoreAdapter() }
    /**
     * One-based page number, which loadData sends as "page".
     */
    private var mPage = 1
    private var mPageSize = 50

    override fun initViews() {
        // Registration is paired with unregister in onDestroy; without it this activity would stay
        // subscribed after it is gone.
        RxBus.get().register(this)
        applyImmersionBarWithFit(binding.titleBar.root)
        setTitleText("更多素材")
        binding.recyclerView.adapter = mImageToVideoPicMoreAdapter
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        // autoRefresh fires the refresh listener, so the first page loads through onRefresh rather
        // than through a direct loadData call.
        binding.refreshLayout.autoRefresh()
        mImageToVideoPicMoreAdapter.setOnItemClickListener { adapter, view, position ->
            val item:CreatveVideoItem = mImageToVideoPicMoreAdapter.getItem(position)
            // Null URLs become empty strings before they reach the dialog.
            VideoDialogKt.showUseVideo(item.videourl?:"",item.coverurl?:"",view) {
                RxBus.get().post("refresh", RefreshEvent("videoCreative").apply {
                    this.creatveVideoItem=item
                })
                finish()
            }
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 1
        loadData()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is incremented before the request. If page 3 fails, the failure paths step
        // mPage back to 2, so the next load-more asks for page 3 again.
        mPage++
        loadData()
    }

    private fun loadData() {
        // The extras are read on every request; missing extras become empty strings.
        val belongType = intent?.getStringExtra(BELONG_TYPE_EXTRA) ?: ""
        val apiVersion = intent?.getStringExtra(API_VERSION_EXTRA) ?: ""

        val map = hashMapOf<String, Any>().apply {
            put("belongtype", belongType)
            // With the launcher's default empty apiVersion, the "apiversion" key is left out of
            // the request.
            if (apiVersion.isNotEmpty()) {
                put("apiversion", apiVersion)
            }
            put("page", mPage)
            put("pagesize", mPageSize)
        }

        HttpClient.sendBeanRequest(
            this,
            "1237",
            GsonUtils.beanToJson(map),
            object : ApiCallback {
                override fun onFailed(content: String) {
                    handleRequestFailed(content)
                }

                override fun onSuccess(content: String) {
                    // The response can arrive after the screen has closed; touching the binding
                    // then is skipped.
                    if (isDestroyedOrFinishing()) return
                    val rsp = GsonUtils.jsonToBean(content, CreatveVideoMainRsp::class.java)
                    // Any code other than 0, or a body that does not parse, ends the loading state
                    // here.
                    if (rsp?.code != 0) {
                        if (mPage > 1) mPage--
                        binding.refreshLayout.finishRefresh()
                        binding.refreshLayout.finishLoadMore()
                        return
                    }

                    // Page 1 hands the list to setList. Later pages append, and an empty or
                    // missing list marks the end of data.
                    if (mPage == 1) {
                        // Page 1 replaces the adapter contents, so a pull-to-refresh discards any
                        // appended pages.
                        rsp?.data?.list?.let {
                            mImageToVideoPicMoreAdapter.setList(it)
                            binding.refreshLayout.finishRefresh()
                        }
                    } else {
                        // An empty later page stops further load-more gestures until the next
                        // refresh resets the layout.
                        if (rsp?.data?.list.isNullOrEmpty()) {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            rsp?.data?.list?.let {
                                mImageToVideoPicMoreAdapter.addData(it)
                                binding.refreshLayout.finishLoadMore()
                            }
                        }
                    }
                }
            })
    }

    /** A failed page ends the refresh or load-more state and says why. */
    private fun handleRequestFailed(content: String) {
        // The rollback runs before the lifecycle check, so mPage stays consistent even when the UI
        // update is skipped.
        if (mPage > 1) mPage--
        if (isDestroyedOrFinishing()) return
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        showToast(content)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, ending the subscription that was opened in initViews.
        RxBus.get().unregister(this)
    }
}
