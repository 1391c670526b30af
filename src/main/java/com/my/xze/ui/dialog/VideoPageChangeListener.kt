/*
 * On each page selection, reads the int argument "arg_2" from the selected fragment and passes it
 * to PageRefresher.updateCurrentPage.
 */
package com.my.xze.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.my.xze.config.PageRefresher
import com.my.xze.xzui.fragment.DancingHzPhotosFragment

class VideoPageChangeListener(
    private val pageFragments: ArrayList<Fragment>
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val f = (pageFragments.getOrNull(position) as? DancingHzPhotosFragment)
        // An out-of-range position, a fragment of another type, or missing arguments or key all
        // give 0.
        val page = (f?.arguments?.getInt("arg_2", 0)) ?: 0
        PageRefresher.updateCurrentPage(page)
    }
}
