/*
 * Shows one tab of template items in a list, loads them through pull-to-refresh the first time the
 * tab is lazily shown, and lets the user preview an item and select it. newInstance stores four
 * arguments; initView reads three of them and wires the list, and the refresh listener calls
 * loadPhotoSingingData. On success, the list for this tab's id is shown, and findItem may
 * preselect a template. The selection lives in the shared PageRefresher.tabIndex and
 * selectedPosition, and the hosting DancingPhotosActivity is asked to refresh every fragment after
 * each change.
 */
package com.my.xze.xzui.fragment

import com.hjq.toast.Toaster
import android.os.Bundle
import android.view.View
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.my.xze.api.callback.TypedCallback
import com.my.xze.binding.PhotoSingingBinding
import com.my.xze.config.PageRefresher
import com.my.xze.config.StyleRepository
import com.my.xze.network.requests.bean.PhotoSingingDataRsp
import com.my.xze.network.requests.bean.classifyData
import com.my.xze.ui.adapter.DancingPhotosAdapter
import com.my.xze.ui.dialog.VideoDialogKt
import com.my.xze.utils.SPUtils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.utils.smoothScrollToPositionWithSnaps
import com.my.xze.xzui.activity.video.DancingPhotosActivity
import com.hwangjr.rxbus.RxBus

class DancingPhotosFragment : BaseVBFragment2<PhotoSingingBinding>(), View.OnClickListener {

    companion object {
        private const val TAG = "PhotoSingingFragment"
        private const val ARG_1 = "arg_1"
        private const val ARG_2 = "arg_2"
        private const val ARG_3 = "arg_3"
        private const val ARG_4 = "arg_4"

        /**
         * ARG_1 is not read in initView; loadPhotoSingingData reads it on each load to pick this
         * tab's list out of the shared response.
         */
        fun newInstance(id: String, tabIndex: Int, listId: String, tName: String): DancingPhotosFragment {
            val fragment = DancingPhotosFragment()
            val bundle = Bundle()
            bundle.putString(ARG_1, id)
            bundle.putInt(ARG_2, tabIndex)
            bundle.putString(ARG_3, listId)
            bundle.putString(ARG_4, tName)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var tabIndex = 0
    private var listId: String = ""
    private var tName: String = ""

    val dancingPhotosAdapter: DancingPhotosAdapter by lazy { DancingPhotosAdapter() }

    override fun initView() {
        // With no arguments these fall back to tab 0 and empty strings.
        tabIndex = arguments?.getInt(ARG_2, 0) ?: 0
        listId = arguments?.getString(ARG_3, "") ?: ""
        tName = arguments?.getString(ARG_4, "") ?: ""

        binding.rvMainList.adapter = dancingPhotosAdapter
        // 设置适配器的Tab索引
        dancingPhotosAdapter.tabIndex = tabIndex
        
        // This listener is the only caller of loadPhotoSingingData; the autoRefresh call in
        // onLazyLoad triggers it.
        binding.refreshLayout.setOnRefreshListener { loadPhotoSingingData() }
        binding.refreshLayout.setEnableLoadMore(false)

        dancingPhotosAdapter.setOnItemClickListener { _, view, position ->
            // 点击的不是当前选中项时才弹出视频预览
            if (PageRefresher.tabIndex != tabIndex || PageRefresher.selectedPosition != position){

                val item = dancingPhotosAdapter.getItem(position)
                val videoUrl = item.videourl ?: ""
                
                // The trailing lambda is handed to the dialog; only there is the new selection
                // written, the fragments refreshed and the event posted.
                VideoDialogKt.showUseVideo(videoUrl, item.coverurl ?: "", view) {
                    // 执行重新选择逻辑
                    PageRefresher.tabIndex = tabIndex
                    PageRefresher.selectedPosition = position
                    
                    // 刷新当前页面（矫正选中状态）
                    (context as? DancingPhotosActivity)?.notifyAllFragmentsRefresh()
                    
                    // 发送重新选择事件
                    RxBus.get().post("refresh", RefreshEvent("videoCreative").apply {
                        // The event URL is the first resource when resources exist, otherwise the
                        // cover URL; a first resource that is not a String becomes an empty
                        // string.
                        val resources = item.resources
                        if (resources.isNullOrEmpty()){
                            url = item.coverurl
                        }else{
                            url = resources[0] as? String ?: ""
                        }
                    })
                }
            }
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        binding.refreshLayout.autoRefresh()
    }

    private fun loadPhotoSingingData() {
        val id = arguments?.getString(ARG_1, "") ?: ""

        val callback = object : TypedCallback<PhotoSingingDataRsp> {
                override fun onFailed(msg: String?) {
                    super.onFailed(msg)
                    binding.refreshLayout.finishRefresh()
                    Toaster.show(msg)
                }

                override fun onSuccess(rsp: PhotoSingingDataRsp?) {
                    super.onSuccess(rsp)
                    binding.refreshLayout.finishRefresh()
                    // After one successful answer, pull-to-refresh is turned off, so this tab is
                    // not reloaded. On failure it stays on, so the user can pull to retry.
                    binding.refreshLayout.setEnableRefresh(false)

                    // A null response or a nonzero code leaves the list as it was.
                    if (rsp != null && rsp.code == 0) {
                        // 1. 按类型分类，获取 Map<String, List<Item>>
                        val listMap = classifyData(rsp.data?.type, rsp.data?.list)
                        // 2. 拿到对应 id 的列表数据
                        val list = listMap?.get(id)
                        if (list != null) {
                            if (list.isNotEmpty()) {
                                // Every tab that loads writes its first item's audio URL to the
                                // shared PageRefresher, so the last tab to load wins.
                                PageRefresher.audioUrl = list[0].audiourl ?: ""
                            }
                            dancingPhotosAdapter.setNewData(list.toMutableList())
                            // Once any tab has found its template, the flag is true and later
                            // loads in every tab skip the search.
                            if (!(SPUtils.get("IS_FINDING_TEMPLATE_DANCE", false) as Boolean)) {
                                findItem(listId, tName)
                            }
                        }
                    }
                }
            }
        // Every tab sends the same request with the fixed type "2"; only the id read above selects
        // which part of the answer this tab shows.
        StyleRepository.getInstance().requestPhotoSinging(this.requireContext(), "2", callback)
    }


    /**
     * 查找并选中模板
     */
    private fun findItem(targetId: String, targetName: String) {
        val items = dancingPhotosAdapter.data
        
        // 1. 尝试通过ID查找
        val idPosition = items.indexOfFirst { (it.id ?: "") == targetId }
        
        // 2. 尝试通过Name查找
        val namePosition = items.indexOfFirst { (it.name ?: "") == targetName }

        // A name match wins over an id match. For example, a name at 5 and an id at 2 select 5.
        // When neither matches (both -1), nothing changes and the flag stays false, so the next
        // tab to load searches again.
        if (namePosition >= 0) {
            // 优先使用Name匹配
            binding.rvMainList.smoothScrollToPositionWithSnaps(namePosition)
            PageRefresher.tabIndex = tabIndex
            PageRefresher.selectedPosition = namePosition
            (context as? DancingPhotosActivity)?.notifyAllFragmentsRefresh()
            SPUtils.put("IS_FINDING_TEMPLATE_DANCE", true)
        } else if (idPosition >= 0) {
            // 回退使用ID匹配
            binding.rvMainList.smoothScrollToPositionWithSnaps(idPosition)
            PageRefresher.tabIndex = tabIndex
            PageRefresher.selectedPosition = idPosition
            (context as? DancingPhotosActivity)?.notifyAllFragmentsRefresh()
            SPUtils.put("IS_FINDING_TEMPLATE_DANCE", true)
        }
    }

    override fun onClick(view: View?) {
        // Only records the click for tracking.
        GravityEngineAutoTrackHelper.trackViewOnClick(view, "")
    }

    /**
     * Redraws the selection marks in the adapter, for example after PageRefresher has changed.
     */
    fun refreshSelection() {
        dancingPhotosAdapter.refreshSelection()
    }
}
