/*
 * Builds a screen with a titled header and three swipeable pages: short-video links, local audio
 * and video, and TXT/Word. The pages sit in a ViewPager driven by a point-style tab strip.
 * initView binds the views first, then creates the fragments in the same order as the tab titles
 * so that tab index and page index match. The back image closes the screen and reports the click
 * to the tracking helper.
 */
package com.my.xze.xzui.activity.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.my.baseutils.widget.NavigationTabStrip;
import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.xzui.fragment.ExtractCopyLinkFragment;
import com.my.xze.xzui.fragment.ExtractCopyTxtFragment;
import com.my.xze.xzui.fragment.ExtractCopyVideoFragment;

import java.util.ArrayList;

@Route(path = "/app/ExtractCopyActivity")
public class ExtractCopyActivity extends AudioBaseActivity {
    private LinearLayout rootLayout;
    private TextView titleText;
    private ViewPager viewPager;
    private NavigationTabStrip tabStrip;

    private String[] tabTitles;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }

    private View backView;

    ArrayList<Fragment> fragments=new ArrayList<>();

    @Override
    protected void initView() {
        // Tab titles are matched to pages by position, so this order must follow the order in
        // which the fragments are added below.
        tabTitles=new String[]{"短视频链接","本地音视频","TXT/Word"};
        // Every view field is null until this lookup on the decor view runs, so it has to come
        // before any use of them.
        bindViews(getWindow().getDecorView());
        titleText.setText("提取文案");
        Utils.setStatusBar(this,rootLayout);
        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new  ExtractCopyVideoFragment());
        fragments.add(new  ExtractCopyTxtFragment());
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages and a limit of 3, no page is ever out of range, so every fragment stays
        // alive instead of being recreated when it is swiped away.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setTitles(tabTitles);
        tabStrip.setTypeface(Typeface.SANS_SERIF);
        // The adapter must already be set on the pager, and start index 0 matches
        // setCurrentItem(0).
        tabStrip.setViewPager(viewPager, 0);
        tabStrip.setStripType(NavigationTabStrip.StripType.POINT);

        tabStrip.setActiveColor(Color.parseColor("#333333"));
        tabStrip.setInactiveColor(Color.parseColor("#949494"));
    }

    private void bindViews(View root){
        rootLayout = (LinearLayout)root.findViewById(R.id.m_root_ll);
        titleText = (TextView)root.findViewById(R.id.m_title_tv);
        viewPager=(ViewPager)root.findViewById(R.id.vp);
        tabStrip=(NavigationTabStrip)root.findViewById(R.id.nts_top);
        backView = root.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onViewClick(v));
    }

    /**
     * Navigation runs before the click is reported, so the click is tracked even when the activity
     * is finishing.
     */
    private void onViewClick(View view) {
        onBackClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    //返回按钮
    private void onBackClick(View view) {
        // The id check means the handler ignores any view other than the back image.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

}
