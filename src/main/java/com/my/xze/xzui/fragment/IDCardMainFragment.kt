/*
 * Builds a two-page pager of IDCardNormalFragment and an ID-card PortraitAndIDCardsFragment, under
 * a MagicIndicator tab bar whose titles match the pages by position.
 */
package com.my.xze.xzui.fragment

import androidx.fragment.app.Fragment
import com.my.app.AppConfig2
import com.my.xze.binding.FragmentIdCardMainBinding
import com.my.xze.ui.adapter.PagerAdapter
import com.my.xze.ui.adapter.TitleNavigatorAdapter
import com.my.xze.utils.widget.MyCommonNavigator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * The ID-card page of the portrait screen, two tabs: the ID photo sizes and tools
 * (IDCardNormalFragment) and the AI ID photo templates (PortraitAndIDCardsFragment, ID-card type).
 */
class IDCardMainFragment : BaseVBFragment2<FragmentIdCardMainBinding>() {

    override fun initView() {
        // childFragmentManager ties the pages to this fragment's lifecycle.
        val adapter = PagerAdapter(childFragmentManager)
        adapter.setFragments(arrayListOf<Fragment>(IDCardNormalFragment(),
            PortraitAndIDCardsFragment.newInstance(AppConfig2.TYPE_ID_CARD)))
        binding.pager.adapter = adapter
        val titles = TitleNavigatorAdapter()
        titles.setViewPager(binding.pager)
        // The order must match setFragments: the first title names IDCardNormalFragment and the
        // second names the AI page.
        titles.setTitles(listOf("证件照", "AI证件照"))
        val navigator = MyCommonNavigator(requireContext())
        navigator.adapter = titles
        binding.indicator.navigator = navigator
        // ViewPagerHelper.bind forwards the pager's scrolling and page selection to the indicator.
        ViewPagerHelper.bind(binding.indicator, binding.pager)
    }
}
