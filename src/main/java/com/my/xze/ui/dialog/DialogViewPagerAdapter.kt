/*
 * Serves a fixed list of fragments and titles to a ViewPager. The fragment manager keys every
 * fragment it keeps by getItemId, which is why the id mixes in baseId and createdAt.
 */
package com.my.xze.ui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * The outfit dialog's pages with their titles. Each build of the pages gets item ids of its own
 * (baseId and createdAt), so the fragment manager never hands back a page of an earlier build.
 */
class DialogViewPagerAdapter(
    private val fragments: List<Fragment>,
    private val titles: List<String>,
    private val baseId: Long,
    pager: ViewPager,
    private val createdAt: Long,
    manager: FragmentManager,
) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A missing title gives an empty tab label instead of an index error.
     */
    override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }

    /**
     * For example, baseId 5, createdAt 2 and position 1 give 5 + 2000 + 1 = 2006.
     */
    override fun getItemId(position: Int): Long = baseId + createdAt * 1000 + position
}
