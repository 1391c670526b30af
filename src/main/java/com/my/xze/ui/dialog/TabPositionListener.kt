/*
 * Handles a tab selection by resetting the load state of every DancingHzPhotosFragment, refreshing
 * all fragments and PageRefresher, then rebuilding the dialog's ViewPager at the chosen position.
 * It is an (Int) -> Unit, so it can be passed directly as the onItemSelected callback.
 */
package com.my.xze.ui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.my.xze.config.PageRefresher
import com.my.xze.network.requests.bean.HzTypeResultBean
import com.my.xze.xzui.fragment.DancingHzPhotosFragment
import net.lucode.hackware.magicindicator.MagicIndicator

class TabPositionListener(
    private val fragments: ArrayList<Fragment>,
    private val activity: FragmentActivity,
    private val bean: HzTypeResultBean,
    private val indicator: MagicIndicator,
    private val pager: ViewPager,
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        // Load states are reset before any refresh or pager rebuild.
        fragments.forEach { f ->
            if (f is DancingHzPhotosFragment) {
                f.resetLoadState()
            }
        }
        VideoDialogKt.refreshAllFragments(fragments)
        PageRefresher.refresh()

        VideoDialogKt.setupDialogViewPager(
            activity = activity,
            hz = bean,
            tabLayout = indicator,
            vpPage = pager,
            selectedItemPosition = position,
            fragments = fragments
        )
    }
}
