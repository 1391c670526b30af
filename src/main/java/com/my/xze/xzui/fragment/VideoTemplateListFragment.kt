/*
 * Shows a two-column list of video templates for one type id, loaded page by page from the server
 * through pull-to-refresh and load-more. onLazyLoad and onRefresh set page to 1 and onLoadMore
 * raises it; each then calls requestVideoList, whose callback replaces the list on page 1 and
 * appends on later pages. The page counter is shared by these calls and is stepped back on
 * failure. A scroll listener asks the player adapter to play videos for visible items, and
 * lifecycle callbacks pause, resume or release those players.
 */
package com.my.xze.xzui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.my.app.R
import com.my.xze.api.request.HttpClient
import com.my.xze.api.callback.ApiCallback
import com.my.xze.binding.FragmentCreateVideoMainBinding
import com.my.xze.network.requests.bean.CreatveVideoMainRsp
import com.my.xze.xzui.adapter.CreativeVideoMainAdapter
import com.my.xze.ui.adapter.PlayerViewAdapter
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.RecyclerViewScrollListener
import com.my.xze.xzui.activity.video.VideoDetailsActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.hjq.toast.Toaster

class VideoTemplateListFragment : BaseVBFragment2<FragmentCreateVideoMainBinding>() {
    companion object {
        const val ARG_TYPE_ID = "TYPE_ID"
        /**
         * The type id goes into the arguments bundle, and initView reads it back with an
         * empty-string default.
         */
        fun newInstance(typeId: String): VideoTemplateListFragment {
            val fragment = VideoTemplateListFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TYPE_ID, typeId)
            fragment.arguments = bundle
            return fragment
        }
    }
    private val creativeAdapterLazy by lazy { CreativeVideoMainAdapter() }
    private val playerAdapterLazy by lazy { PlayerViewAdapter() }
    private lateinit var scrollListener: RecyclerViewScrollListener

    private var typeId = ""
    /**
     * One-based page index. Page 1 means the result replaces the list, and any higher page means
     * the result is appended.
     */
    private var page = 1
    private var pageSize = 20

    /**
     * Sends the request identified by "1255" with typeid, page and pagesize serialized to JSON.
     * The callback decides between replace and append by reading page when the response arrives.
     */
    private fun requestVideoList() {
        val params = HashMap<String, Any>()
        params["typeid"] = typeId
        params["page"] = page
        params["pagesize"] = pageSize
        HttpClient.sendBeanRequest(requireContext(),
            "1255",
            GsonUtils.beanToJson(params),
            object : ApiCallback {
                override fun onFailed(result: String) {
                    // Undoes the increment from onLoadMore. For example, a failed page 3 leaves
                    // page at 2, so the next load-more asks for page 3 again. Page 1 is never
                    // lowered to 0.
                    if (page > 1) page--
                    onFailedHandler(result)
                }
                override fun onSuccess(result: String) {
                    // The response can arrive after the view is gone or the activity is finishing,
                    // so return before touching the binding.
                    if (!isAdded || view == null || requireActivity().isDestroyedOrFinishing()) return
                    // Both indicators are finished because the callback does not know whether a
                    // refresh or a load-more started the request.
                    binding.refreshLayout.finishLoadMore()
                    binding.refreshLayout.finishRefresh()
                    val bean: CreatveVideoMainRsp? = GsonUtils.jsonToBean(result, CreatveVideoMainRsp::class.java)
                    // If the body does not parse or code is non-zero, the list stays unchanged and
                    // no message is shown.
                    if (bean?.code == 0) {
                        //代表刷新
                        if (page == 1 && bean != null ) {
                            bean?.data?.list?.let {
                                // Re-enables load-more after an earlier page had reported that
                                // there is no more data.
                                binding.refreshLayout.resetNoMoreData()
                                creativeAdapterLazy.setList(it)
                            }
                        }
                        //代表加载
                        if (page > 1)  {
                            // An empty or missing list on a later page marks the end of the data.
                            if (bean?.data?.list.isNullOrEmpty()) {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                            if (bean != null) {
                                bean?.data?.list?.let {
                                    creativeAdapterLazy.addData(it)
                                }
                            }
                        }
                    }
                }
            })
    }

    /** A failed page ends the refresh or load-more state and says why. */
    private fun onFailedHandler(result: String) {
        // The failure can also arrive after the view has been destroyed, so the same guard as in
        // onSuccess applies.
        if (!isAdded || view == null || requireActivity().isDestroyedOrFinishing()) return
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        Toaster.show(result)
    }

    private fun onLoadMore(it: RefreshLayout) {
        page++
        requestVideoList()
    }

    private fun onRefresh(it: RefreshLayout) {
        // Players are released before the list is reloaded, so no video keeps playing for items
        // about to be replaced.
        playerAdapterLazy.releaseAllPlayers()
        page = 1
        requestVideoList()
    }

    private fun onItemClicked(view: View, position: Int) {
        val data = creativeAdapterLazy.getItem(position)
        VideoDetailsActivity.start(requireActivity(), data)
    }

    override fun onLazyLoad() {
        page = 1;
        requestVideoList()
    }

    override fun onDestroyView() {
        // Players are released before super tears down the view they are attached to.
        playerAdapterLazy.releaseAllPlayers()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        playerAdapterLazy.pauseAllVideos()
    }


    override fun onResume() {
        super.onResume()
        playerAdapterLazy.resumeAllVideos()
    }

    override fun initView() {
        typeId = arguments?.getString(ARG_TYPE_ID) ?: ""

        val recyclerView = binding.mainListRecyclerView
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onItemIsFirstVisibleItem(list: MutableList<Int>) {
                // The first lambda maps an adapter position to its item's video URL by subtracting
                // the header count, so with one header, position 3 reads item 2. A null URL
                // becomes an empty string. The second lambda returns the ivPic cover of that
                // position, or null if no BaseViewHolder is bound there.
                playerAdapterLazy.playVisibleItems(list
                    , { position ->
                        creativeAdapterLazy.getItem(position - creativeAdapterLazy.headerLayoutCount).videourl ?: ""
                    }, { position ->
                        val oldItem = recyclerView.findViewHolderForAdapterPosition(position)
                        ((oldItem as? BaseViewHolder)?.getViewOrNull<ImageView>(R.id.ivPic))
                    })
            }
        }

        // Two vertical columns whose items can differ in height.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        recyclerView.adapter = creativeAdapterLazy
        recyclerView.addOnScrollListener(scrollListener)
        // The list adapter shares the same player adapter that the scroll listener and the
        // lifecycle methods control.
        creativeAdapterLazy.playerViewAdapter = playerAdapterLazy

        creativeAdapterLazy.setOnItemClickListener { _, view, position ->
            onItemClicked(view, position)
        }
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
    }
}
