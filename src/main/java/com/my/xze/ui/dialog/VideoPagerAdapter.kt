/*
 * Serves a caller-owned list of fragments and titles to a ViewPager. Only the shown fragment
 * reaches the resumed state, and each page id mixes activity, pager and session values.
 */
package com.my.xze.ui.dialog

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class VideoPagerAdapter(
    private val pageFragments: ArrayList<Fragment>,
    private val titles: ArrayList<String>,
    private val activityId: Long,
    private val vpPage: ViewPager,
    private val dialogSessionId: Long,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = pageFragments.size

    override fun getItem(position: Int): Fragment = pageFragments[position]

    // High bits from activity, pager, position and session; low bits from the fragment's hash
    override fun getItemId(position: Int): Long {
        // Infix shl binds looser than +, so the whole sum is shifted. For example, 10 + 5 + 1 + 2
        // = 18 becomes 18 shl 32 before the OR. FragmentPagerAdapter tags fragments by this id, so
        // a new session id keeps earlier fragments from being reused.
        return (activityId + vpPage.id + position + dialogSessionId shl 32) or pageFragments[position].hashCode().toLong()
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }
}
