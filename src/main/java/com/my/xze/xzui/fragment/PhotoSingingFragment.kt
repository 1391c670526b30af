/*
 * A fragment that shows one tab's list of photo-singing templates, loaded from a request and
 * filtered by the key passed in its arguments. When the fragment is first shown, onLazyLoad starts
 * an automatic refresh, which calls loadPhotoSingingData. That method fills the adapter and, until
 * a shared flag is set, tries once to preselect an item whose name or id matches the arguments.
 * The current selection lives in PageRefresher as a tab index plus a position that all fragments
 * share. Tapping an item opens a video dialog; confirming it records the new selection, asks the
 * host activity to refresh its fragments and posts an RxBus event.
 */
package com.my.xze.xzui.fragment

import com.hjq.toast.Toaster
import android.os.Bundle
import android.view.View
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.hwangjr.rxbus.RxBus
import com.my.xze.api.callback.TypedCallback
import com.my.xze.config.PageRefresher
import com.my.xze.config.StyleRepository
import com.my.xze.binding.FragmentPhotoSingingBinding
import com.my.xze.network.requests.bean.PhotoSingingDataRsp
import com.my.xze.network.requests.bean.classifyData
import com.my.xze.utils.SPUtils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.xzui.activity.video.PhotoSingingActivity
import com.my.xze.ui.adapter.PhotoSingListAdapter
import com.my.xze.ui.dialog.VideoDialogKt

class PhotoSingingFragment : BaseVBFragment2<FragmentPhotoSingingBinding>(), View.OnClickListener {

    /**
     * Set in initView from the arguments. Together with PageRefresher.tabIndex, it tells whether
     * the shared selection belongs to this tab.
     */
    private var tabIndex = 0

    private var listId = ""

    private var selectedMedia = ""

    // 构造Fragment的固定写法
    companion object {
        // 构造函数的入参，注意这种固定写法方式
        private const val ARG_ID = "arg_1"
        private const val ARG_TAB_INDEX = "arg_2"
        private const val ARG_LIST_ID = "arg_3"
        private const val ARG_ID_TNAME = "arg_4"
        private const val TAG = "PhotoSingingFragment"

        /**
         * The id becomes the key used to pick this fragment's list from the classified data.
         * listId and t_name are the id and name matched by findAndSelectItem.
         */
        fun newInstance(id: String, tabIndex: Int, listId: String, t_name : String): PhotoSingingFragment {
            val fragment = PhotoSingingFragment()
            val bundle = Bundle().apply {
                putString(ARG_ID, id)
                putInt(ARG_TAB_INDEX, tabIndex)
                putString(ARG_LIST_ID, listId) // 存储选中的ID
                putString(ARG_ID_TNAME, t_name)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    val mPhotoSingListAdapter by lazy {
        PhotoSingListAdapter()
    }


    /**
     * Runs on every refresh. The request type is always "3", and value selects one list from the
     * map that classifyData builds.
     */
    private fun loadPhotoSingingData() {
        val value = arguments?.getString(ARG_ID, "") ?: ""
        val callback = object : TypedCallback<PhotoSingingDataRsp> {
                override fun onFailed(message: String?) {
                    super.onFailed(message)
                    // The refresh indicator is stopped on failure too, otherwise it would keep
                    // spinning, and pull-to-refresh stays enabled.
                    binding.refreshLayout.finishRefresh()
                    Toaster.show(message)
                }

                override fun onSuccess(data: PhotoSingingDataRsp?) {
                    super.onSuccess(data)
                    //根據接口類型判斷成功或失敗
                    binding.refreshLayout.finishRefresh()
                    // Pull-to-refresh is disabled on any success callback, even when code is not
                    // 0. In that case no list is shown and the user cannot pull to retry.
                    binding.refreshLayout.setEnableRefresh(false)
                    if (data?.code == 0) {
                        //解析数据
                        val maps = classifyData(
                            data.data?.type,
                            data.data?.list
                        )
                        //根据传过来的key获取对应的list
                        maps?.get(value)?.let {
                            // 确保 `it` 非空再继续操作
                                if (it.isNotEmpty()){
                                    // Only the first item's audio URL is stored in the shared
                                    // PageRefresher, so each fragment that loads overwrites it.
                                    PageRefresher.audioUrl = it[0].audiourl ?: ""
                                }
                                mPhotoSingListAdapter.setNewData(it.toMutableList())
                                // The flag is read from SPUtils under one fixed key, so once any
                                // fragment has made a match, later loads skip the search.
                                val isFinded = SPUtils.get("IS_FINDING_TEMPLATE_DANCE", false) as Boolean
                                if (!isFinded){
                                    findAndSelectItem(listId, selectedMedia)
                                }
                        }
                    }
                }
            }
        StyleRepository.getInstance().requestPhotoSinging(requireContext(), "3", callback)
    }

    /**
     * A single pass records the first index whose id equals id and the first whose name equals
     * type. Null fields compare as "", so an empty id or type matches items where that field is
     * null.
     */
    private fun findAndSelectItem(id : String, type: String) {
        var matchedId = false
        var matchedType = false
        var indexById = -1
        var indexByType = -1

        // 遍历 data.list，检查匹配的 id 和 type
        mPhotoSingListAdapter.data.forEachIndexed { index, item ->
            // 检查 id 是否匹配
            if (!matchedId && (item.id ?: "") == id) {
                indexById = index
                matchedId = true
            }
            // 检查 type 是否匹配
            if (!matchedType && (item.name ?: "") == type) {
                indexByType = index
                matchedType = true
            }
        }

        // 根据匹配结果进行相应操作
        when {
            // A name match takes priority over an id match. For example, an id match at 4 and a
            // name match at 1 select position 1. If neither matches, nothing changes and the flag
            // stays unset.
            indexByType != -1 -> {
                // type匹配到了
                PageRefresher.tabIndex = tabIndex
                PageRefresher.position = indexByType
                (context as? PhotoSingingActivity)?.notifyAllFragmentsRefresh()
                binding.recyclerView.smoothScrollToPosition(indexByType)
                // 设置标志位，表示已经找到并选择了项目
                SPUtils.put("IS_FINDING_TEMPLATE_DANCE", true)
            }
            indexById != -1 -> {
                // id匹配到了
                PageRefresher.tabIndex = tabIndex
                PageRefresher.position = indexById
                (context as? PhotoSingingActivity)?.notifyAllFragmentsRefresh()
                binding.recyclerView.smoothScrollToPosition(indexById)
                // 设置标志位，表示已经找到并选择了项目
                SPUtils.put("IS_FINDING_TEMPLATE_DANCE", true)
            }
        }
    }

    override fun initView() {
        // A missing argument gives 0 from getInt, so an unset tab acts as tab 0.
        tabIndex = arguments?.getInt(ARG_TAB_INDEX) ?: 0
        listId = arguments?.getString(ARG_LIST_ID, "") ?: ""
        selectedMedia = arguments?.getString(ARG_ID_TNAME, "") ?: ""
        binding.recyclerView.adapter = mPhotoSingListAdapter
        mPhotoSingListAdapter.tabIndex = tabIndex
        //刷新
        binding.refreshLayout.setOnRefreshListener {
            this.loadPhotoSingingData()
        }
        binding.refreshLayout.setEnableLoadMore(false)
        mPhotoSingListAdapter.setOnItemClickListener{ _, view, position ->
            if (PageRefresher.tabIndex != tabIndex || PageRefresher.position != position) {
                val item  = mPhotoSingListAdapter.getItem(position)
                (context as? PhotoSingingActivity)?.refreshUploadFragment()
                VideoDialogKt.showUseVideo(item.videourl ?: "", item.coverurl ?: "", view) {
                    PageRefresher.tabIndex = tabIndex
                    PageRefresher.position = position
                    (context as? PhotoSingingActivity)?.notifyAllFragmentsRefresh()
                    val event = RefreshEvent("videoCreative")
                    // If the first resources entry is not a String, the url becomes "" and
                    // coverurl is not used as a fallback.
                    if (!item.resources.isNullOrEmpty()){
                        event.url = item.resources?.get(0) as? String ?: ""
                    }else{
                        event.url = item.coverurl
                    }
                        // The event is posted under the tag "refresh", so only subscribers to that
                        // tag receive it.
                        RxBus.get().post("refresh", event)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The click is only passed to the tracking helper with an empty string; nothing else
        // happens.
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "")
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // autoRefresh triggers the listener set in initView, so the first data load happens here
        // and not in initView.
        binding.refreshLayout.autoRefresh()

    }

    /**
     * Delegates to the adapter so the list redraws after PageRefresher's shared selection has
     * changed.
     */
    fun refreshSelection() {
        mPhotoSingListAdapter.refreshSelection()
    }
}
