package com.my.xze.xzui.fragment

import androidx.fragment.app.Fragment
import com.my.xze.binding.FragmentIdCardMainBinding
import com.my.xze.ui.adapter.PagerAdapter

/** The ID-card page of the portrait screen: the ID photo sizes and tools (IDCardNormalFragment). */
class IDCardMainFragment : BaseVBFragment2<FragmentIdCardMainBinding>() {

    override fun initView() {
        val adapter = PagerAdapter(childFragmentManager)
        adapter.setFragments(arrayListOf<Fragment>(IDCardNormalFragment()))
        binding.pager.adapter = adapter
    }
}
