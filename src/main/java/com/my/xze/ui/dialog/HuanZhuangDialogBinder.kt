/*
 * Binds a dialog for choosing an outfit style. A tab RecyclerView and a MagicIndicator drive a
 * ViewPager of fragments, and the create button passes the chosen style's prompt to
 * onPromptSelected. Tab changes go through TabPositionListener, which rebuilds the pager at the
 * new position. The pager is also built once up front at position 0 when the bean lists types. The
 * caller's fragments list is shared by index between the pager setup and the selection lookup.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.config.PageRefresher
import com.my.xze.network.requests.bean.HzTypeResultBean
import com.my.xze.utils.LogUtils
import com.my.xze.xzui.fragment.DancingHzPhotosFragment
import net.lucode.hackware.magicindicator.MagicIndicator

class HuanZhuangDialogBinder(
    private val activity: FragmentActivity,
    private val bean: HzTypeResultBean,
    private val fragments: ArrayList<Fragment>,
    private val onPromptSelected: (String) -> Unit
) : OnBindView<CustomDialog>(R.layout.dialog_huanzhuang) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v != null) {
            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                closeDialog(dialog, it)
            }

            val tabRv = v.findViewById<RecyclerView>(R.id.tab_rv)
            val indicator = v.findViewById<MagicIndicator>(R.id.tabView)
            val pager = v.findViewById<ViewPager>(R.id.vpPage)
            val btn = v.findViewById<Button>(R.id.btnCreateHz)

            // Gives the pager a new unique id at runtime, before any pager setup runs.
            pager.id = View.generateViewId()
            LogUtils.d("yfg0225", "Dialog layout initialized")

            VideoDialogKt.setupRecyclerViewWithCallback(
                activity = activity,
                recyclerView = tabRv,
                hz = bean,
                tabLayout = indicator,
                vpPage = pager,
                onItemSelected = TabPositionListener(fragments, activity, bean, indicator, pager)
            )

            // Skipped when the bean lists no types, which leaves the pager unset until a tab is
            // chosen.
            if (bean.data.type.isNotEmpty()) {
                VideoDialogKt.setupDialogViewPager(
                    activity = activity,
                    hz = bean,
                    tabLayout = indicator,
                    vpPage = pager,
                    selectedItemPosition = 0,
                    fragments = fragments
                )
            }

            btn.setOnClickListener {
                applySelectedStyle(pager, fragments, onPromptSelected, dialog, it)
            }
        }
    }

    private fun closeDialog(dialog: CustomDialog?, view: View) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun applySelectedStyle(
        pager: ViewPager,
        fragments: ArrayList<Fragment>,
        onPromptSelected: (String) -> Unit,
        dialog: CustomDialog?,
        view: View
    ) {
        val currentIndex = pager.currentItem
        val currentFragment = fragments.getOrNull(currentIndex)

        // The model index is read from the argument arg_2 of the current page's fragment. It falls
        // back to 0 when the index is out of range, the page is not a DancingHzPhotosFragment, or
        // the fragment has no arguments.
        val modelIndex = (currentFragment as? DancingHzPhotosFragment)
            ?.arguments
            ?.getInt("arg_2", 0)
            ?: 0

        // PageRefresher is told the model index first and then asked which style is selected for
        // it; -1 means none is selected.
        PageRefresher.setPosition(modelIndex)
        val styleIndex = PageRefresher.findStyleIndex(modelIndex)

        if (styleIndex == -1) {
            com.hjq.toast.Toaster.show("请选择换装风格")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }

        // The style index picks an item from the same page's adapter data. An out-of-range index
        // yields null and shows the same toast as having no selection, and a null prompt is passed
        // on as an empty string.
        val item = (fragments.getOrNull(currentIndex) as? DancingHzPhotosFragment)
            ?.adapter
            ?.data
            ?.getOrNull(styleIndex)
        if (item != null) {
            onPromptSelected(item.prompt ?: "")
            dialog?.dismiss()
        } else {
            com.hjq.toast.Toaster.show("请选择换装风格")
        }

        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }
}
