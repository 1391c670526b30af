/*
 * Shows one writing task as a row of tabs over a ViewPager: the first page holds the original
 * topic and each later page holds one numbered version of the result. loadFragments builds
 * parallel title and fragment lists from the version count in AppConfig, attaches a tab navigator
 * that restyles titles on selection, and installs a fresh adapter. initView binds the views before
 * calling loadFragments. onNewIntent repeats loadFragments so that a reused activity picks up a
 * changed version count.
 */
package com.my.xze.xzui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.config.AppConfig;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.TopicFragment;
import com.my.xze.xzui.fragment.WriteResultFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class WriteResultActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private ImageView backImage;
    private TextView titleTv;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Tab labels, kept index-aligned with fragments, so entry i titles page i.
     */
    private List<String> titles = new ArrayList<>();
    PagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Version count read during the latest loadFragments call; zero leaves only the original-topic
     * page.
     */
    int versionCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_result;
    }

    /**
     * Rebuilds both lists from scratch, so calling it again, as onNewIntent does, never duplicates
     * pages. With a version count of 3 the tabs read 原题, 第3版, 第2版, 第1版, and the fragments are
     * TopicFragment followed by WriteResultFragment for 3, 2 and 1.
     */
    private void loadFragments() {
        fragments.clear();
        titles.clear();

        titles.add("原题");
        versionCount = AppConfig.getInstance().getVersionCount();
        fragments.add(new TopicFragment());

        // 从最新版本到第 1 版依次添加
        for (int i = versionCount; i > 0; i--) {
            titles.add("第" + i + "版");
            fragments.add(WriteResultFragment.newInstance(i));
        }


        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The navigator reads the shared titles list on demand, so the tab count follows
                // whatever loadFragments last filled in.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // There is no shared sliding indicator; each title layout carries its own
                // indicator image, which the callbacks below show or hide.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.write_title_layout);
                final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.title);
                final ImageView indicator = (ImageView) commonPagerTitleView.findViewById(R.id.indicator);

                titleText.setText(titles.get(index));
                titleText.setIncludeFontPadding(false);


                // Styles the first tab as selected when it is created. After that, onSelected and
                // onDeselected restyle tabs as the pager moves, for instance when page 1 is
                // selected at the end of loadFragments.
                if (index == 0) {
                    indicator.setVisibility(View.VISIBLE);
                    titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    titleText.setTextColor(Color.parseColor("#333333"));
                }

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                        titleText.setTextColor(Color.parseColor("#333333"));
                        titleText.setIncludeFontPadding(false);
                        indicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTypeface(Typeface.DEFAULT);
                        titleText.setTextColor(Color.parseColor("#999999"));
                        indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured tab index is also the page position, because titles and
                        // fragments share the same order.
                        viewPager.setCurrentItem(index);

                        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    }
                });

                return commonPagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Keeps the tab strip's selection and scroll in step with page swipes in both directions.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every version page stays alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Opens on page 1, the newest version, rather than on the original topic at page 0.
        viewPager.setCurrentItem(1);

    }

    /**
     * Every lookup starts from the view passed in. initView calls this before any other code reads
     * these fields.
     */
    private void bindViews(View m_root_ll) {
        rootLayout = m_root_ll.findViewById(R.id.m_root_ll);
        backImage = m_root_ll.findViewById(R.id.m_back_iv);
        titleTv = m_root_ll.findViewById(R.id.m_title_tv);
        magicIndicator = m_root_ll.findViewById(R.id.magic_indicator);
        viewPager = m_root_ll.findViewById(R.id.view_pager);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Needs rootLayout to be bound already, so it must follow bindViews.
        Utils.setStatusBar(this, rootLayout);

        titleTv.setText("拍照写作");

        loadFragments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the tabs and pages with a new adapter, so a version count that changed since
        // the last load shows without recreating the activity.
        loadFragments();
    }

    @Override
    protected void initBackButton() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity first, then reports the click to the tracking helper.
                WriteResultActivity.this.finish();
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
    }
}
