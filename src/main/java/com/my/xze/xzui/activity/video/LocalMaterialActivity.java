/*
 * Shows the material library as a one-page ViewPager under a sliding tab strip. initView builds a
 * MaterialFragment for kind 0, hands it to PagerAdapter and gives the tab strip the pager with a
 * single title.
 */
package com.my.xze.xzui.activity.video;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.MaterialFragment;

import java.util.ArrayList;

/**
 * The video material library: MaterialFragment's kinds (1206), each a MaterialListFragment page (1207);
 * the material picked there and applied goes back to the caller as RESULT_OK with "key".
 */
public class LocalMaterialActivity extends BaseActivity {
    /**
     * Not assigned in this class; they must hold the layout's views before initView runs.
     */
    LinearLayout mRootLl;
    SlidingTabLayout mSlideTab;
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_material;
    }

    @Override
    protected void initView() {
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(MaterialFragment.newInstance(0));
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.setFragments(pages);
        mViewPager.setAdapter(adapter);
        // The titles array must have one entry per adapter page; here both counts are one.
        mSlideTab.setViewPager(mViewPager, new String[]{getString(R.string.works_material_library)});
    }
}
