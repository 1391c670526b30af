/*
 * Shows a list of group-photo items for one type id. The items come from request "1262" and are
 * shown in a DancingHzPhotosAdapter. Loading starts from onLazyLoad or forceLoadData; both post
 * autoRefresh onto the view queue, and the refresh listener set in initView then calls
 * requestData. On success, requestData replaces the adapter data and scrolls to the item whose id
 * equals listId. hasLoaded2 stops either entry point from loading again until resetLoadState
 * clears it, and selection changes go through PageRefresher and the host DancingPhotosActivity.
 */
package com.my.xze.xzui.fragment

import android.os.Bundle
import android.view.View
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.my.xze.api.request.HttpClient
import com.my.xze.api.callback.ApiCallback
import com.my.xze.binding.HzPhotosBinding
import com.my.xze.config.PageRefresher
import com.my.xze.network.requests.bean.HzDetailResultBean
import com.my.xze.network.requests.bean.Item0
import com.my.xze.ui.adapter.DancingHzPhotosAdapter
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.LogUtils
import com.my.xze.utils.smoothScrollToPositionWithSnaps
import com.my.xze.xzui.activity.video.DancingPhotosActivity

/**
 * 翩翩合照列表页
 */
class DancingHzPhotosFragment : BaseVBFragment2<HzPhotosBinding>(), View.OnClickListener {

    /**
     * Tab position read from arguments in initView, defaulting to 0. It is handed to the adapter
     * and to every PageRefresher.select call, so selections are recorded against this tab.
     */
    private var tabIndex: Int = 0
    /**
     * Becomes true only when the posted autoRefresh block runs, and only resetLoadState sets it
     * back to false.
     */
    private var hasLoaded2: Boolean = false  // 跟踪数据是否已加载
    private var listId: String = "" // 保存传入的listId
    private fun scrollToItem(id: String) {
        // A null item id counts as an empty string. When nothing matches, the index is -1 and
        // nothing happens. Example: ids [a, b, c] with id "b" give index 1, so the list scrolls to
        // 1 and PageRefresher records (tabIndex, 1).
        val targetIndex = adapter.data.indexOfFirst { (it.id ?: "") == id }
        if (targetIndex >= 0) {
            // The safe cast yields null when the host is not DancingPhotosActivity, and the
            // activity call is then skipped.
            binding.rvMainList.smoothScrollToPositionWithSnaps(targetIndex)
            // 通知PageRefresher当前选中的item
            PageRefresher.select(tabIndex, targetIndex)

            // 通知DancingPhotosActivity更新所有fragment的选中状态
            (context as? DancingPhotosActivity)?.notifyAllFragmentsRefresh()
        }
    }

    /**
     * Always asks for page 1 with 20 items, so every refresh reloads the first page and replaces
     * the list.
     */
    private fun requestData() {
        val params = HashMap<String, String>()
        // When the typeid argument or the arguments bundle is missing, an empty string is sent.
        params["typeid"] = arguments?.getString(ARG_TYPE_ID, "") ?: ""
        params["page"] = "1"
        params["pagesize"] = "20"

        LogUtils.d("yfg0225",params["typeid"]+" "+params["page"]+" "+params["pagesize"])

        // The parameters are sent as JSON. requireActivity throws if the fragment is not attached.
        HttpClient.sendRequest(
            requireActivity(), "1262",
            GsonUtils.beanToJson(params),
            object : ApiCallback {
                override fun onFailed(s: String?) {
                    // On failure the refresh indicator stops and the current list stays as it was.
                    binding.refreshLayout.finishRefresh()
                }

                override fun onSuccess(t: String) {
                    try {
                        binding.refreshLayout.finishRefresh()
                        LogUtils.d("yfg0225", "DancingHzPhotosFragment onSuccess: $t")
                        val resultBean = GsonUtils.jsonToBean(t, HzDetailResultBean::class.java)
                        // The list is updated only for a non-null result with code 0 and a
                        // non-empty list. Any other result keeps the old data.
                        if (resultBean != null && resultBean.code == 0) {
                            resultBean.data.let { data ->
                                data?.list?.let {
                                    if (it.isNotEmpty()) {
                                        adapter.replaceData(it)
                                        adapter.notifyDataSetChanged()
                                        // 根据传入的listId定位到对应item
                                        if (listId.isNotEmpty()) {
                                            // This runs after every successful load, so a
                                            // pull-to-refresh also scrolls back to the listId
                                            // item.
                                            scrollToItem(listId)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception while parsing or updating ends the refresh and is only
                        // printed.
                        binding.refreshLayout.finishRefresh()
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * 重置加载状态,允许重新加载数据
     */
    fun resetLoadState() {
        // After this, the next forceLoadData or onLazyLoad call loads the data again.
        hasLoaded2 = false
        LogUtils.d("yfg0225", "DancingHzPhotosFragment resetLoadState - hasLoaded set to false")
    }

    /**
     * 强制加载数据
     */
    fun forceLoadData() {
        LogUtils.d("yfg0225", "DancingHzPhotosFragment forceLoadData called - isAdded: $isAdded, activity: $activity, binding: ${binding.toString()}, hasLoaded: $hasLoaded2")
        // Checks run in order: already loaded, then not attached, then no binding. Each one
        // returns without loading.
        if (hasLoaded2) {
            LogUtils.d("yfg0225", "DancingHzPhotosFragment forceLoadData - Data already loaded, skipping")
            return
        }
        if (!isAdded || activity == null) {
            LogUtils.d("yfg0225", "DancingHzPhotosFragment forceLoadData - Fragment not ready!")
            return
        }
        if (binding == null) {
            LogUtils.d("yfg0225", "DancingHzPhotosFragment forceLoadData - Binding is null!")
            return
        }

        // 通过反射将父类的isFragmentVisible设为true
        try {
            val fieldName = "isFragmentVisible"
            // Looks only at fields declared on the direct superclass of the runtime class. If the
            // field is absent, the exception is logged and loading still goes ahead.
            val field = this::class.java.superclass?.getDeclaredField(fieldName)
            field?.isAccessible = true
            field?.setBoolean(this, true)
        } catch (e: Exception) {
            LogUtils.d("yfg0225", "Failed to set isFragmentVisible: ${e.message}")
        }

        // 放入视图的消息队列中执行
        binding.root.post {
            LogUtils.d("yfg0225", "DancingHzPhotosFragment forceLoadData - calling autoRefresh")
            // autoRefresh fires the listener set in initView, which calls requestData.
            hasLoaded2 = true
            binding.refreshLayout.autoRefresh()
        }
    }

    /**
     * Follows the same steps as forceLoadData but skips the binding check and the reflection step.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        LogUtils.d("yfg0225", "DancingHzPhotosFragment onLazyLoad executed, isAdded: $isAdded, activity: $activity, hasLoaded: $hasLoaded2")
        if (hasLoaded2) {
            LogUtils.d("yfg0225", "DancingHzPhotosFragment onLazyLoad - Data already loaded, skipping")
            return
        }
        if (isAdded && activity != null) {
            // 确保在UI线程中执行
            binding.root.post {
                LogUtils.d("yfg0225", "DancingHzPhotosFragment calling autoRefresh")
                hasLoaded2 = true
                binding.refreshLayout.autoRefresh()
            }
        } else {
            LogUtils.d("yfg0225", "DancingHzPhotosFragment onLazyLoad - Fragment not attached to activity!")
        }
    }

    /**
     * 刷新适配器的选中状态
     */
    fun clearAdapter() {
        // Only refreshes selection state; the list data is kept.
        adapter.refreshSelection()
    }

    /**
     * Created on first use, which is normally the binding in initView.
     */
    val adapter: DancingHzPhotosAdapter by lazy {
        DancingHzPhotosAdapter()
    }

    // 数据监听回调
    private val dataChangeCallback: () -> Unit = {
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 注销数据监听
        PageRefresher.unregister(dataChangeCallback)
    }

    override fun initView() {
        // 获取tabIndex和listId参数
        tabIndex = arguments?.getInt(ARG_TAB_INDEX, 0) ?: 0
        listId = arguments?.getString(ARG_LIST_ID, "") ?: ""
        LogUtils.d("yfg0225", "DancingHzPhotosFragment init - typeid: ${arguments?.getString(ARG_TYPE_ID, "")}, tabIndex: $tabIndex")
        LogUtils.d("yfg0225", "DancingHzPhotosFragment init - binding: ${binding.toString()}, rvMainList: ${binding.rvMainList}")

        // The adapter gets tabIndex right after tabIndex is read, before any data arrives.
        binding.rvMainList.adapter = adapter
        adapter.tabIndex = tabIndex

        // 注册数据监听,数据变化时刷新列表
        PageRefresher.register(dataChangeCallback)

        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener {
            // This is the only path to requestData, used by both pull-down and autoRefresh.
            requestData()
        }
        binding.refreshLayout.setEnableRefresh(true)

        // Positions outside the data are ignored. A valid tap records the selection, asks
        // PageRefresher to refresh, and then has the activity refresh all fragments.
        adapter.setOnItemClickListener { _, view, position ->
            if (position >= 0 && position < adapter.data.size) {
                // 通过PageRefresher更新选中项
                PageRefresher.select(tabIndex, position)
                // 触发刷新通知
                PageRefresher.refreshPage()

                // 通知DancingPhotosActivity更新所有fragment的选中状态
                (context as? DancingPhotosActivity)?.notifyAllFragmentsRefresh()

                val item: Item0 = adapter.data[position]
            }
        }
    }


    /**
     * newInstance stores all four values as fragment arguments under these keys.
     */
    companion object Factory {

        private const val TAG = "PhotoSingingFragment"

        private const val ARG_ID = "arg_1"
        private const val ARG_TAB_INDEX = "arg_2"
        private const val ARG_LIST_ID = "arg_3"
        private const val ARG_TYPE_ID = "typeid"

        /**
         * 创建翩翩合照列表页实例
         */
        fun newInstance(id: String, index: Int, listId: String, typeid: String): DancingHzPhotosFragment {
            val fragment = DancingHzPhotosFragment()
            val args = Bundle()
            args.putString(ARG_ID, id)
            args.putInt(ARG_TAB_INDEX, index)
            args.putString(ARG_LIST_ID, listId)
            args.putString(ARG_TYPE_ID, typeid)
            fragment.arguments = args
            return fragment
        }
    }
}
