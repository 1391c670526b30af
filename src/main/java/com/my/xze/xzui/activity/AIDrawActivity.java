/*
 * Hosts two drawing pages in a ViewPager with a tab strip bound to it. initView binds the views,
 * reads the optional "key" parcelable and the starting tab from "key_index", builds the indicator,
 * then fills and attaches the pager adapter. The text-to-image page receives the parcelable and
 * the image-to-image page is created plain. The history button opens the history screen for
 * logged-in users only and passes the starting tab on. The page-change listener does nothing, so
 * swiping does not change the index that is sent.
 */
package com.my.xze.xzui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.interfaces.ContextProvider;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.xzui.fragment.AiDrawImageToImageFragment;
import com.my.xze.xzui.fragment.AiDrawTextToImageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class AIDrawActivity extends BaseActivity implements ContextProvider {

    private ConstraintLayout rootLayout;
    private View historyView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    PagerAdapter pagerAdapter;
    private AiDrawTextToImageFragment textToImageFragment;
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Tab labels; the label at position i names the fragment added i-th in initView, so both lists
     * must stay in the same order.
     */
    private final static String[] TAB_TITLES = new String[]{"文生图", "图生图"};

    private List<String> titles = Arrays.asList(TAB_TITLES);

    /**
     * Set once from the intent's "key_index" (default 0); it is used for the initial page and
     * forwarded unchanged to the history screen.
     */
    private int selectedIndex;

    /**
     * Builds a CommonNavigator with one clip-title view per title and one rounded line indicator,
     * then binds it to viewPager so swipes and tab taps move together; must run after bindViews,
     * since it reads magicIndicator and viewPager.
     */
    private void initIndicator() {
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null title list so the navigator then shows zero tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(position));
                // The 20dp size is converted to pixels before it is passed as the text size.
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 20));
                clipPagerTitleView.setPadding(UIUtil.dip2px(context, 30), 0, UIUtil.dip2px(context, 30), 0);
                clipPagerTitleView.setTextColor(getColor(R.color.title_color));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the pager is moved here; the indicator follows through the
                        // ViewPagerHelper binding made at the end of initIndicator.
                        viewPager.setCurrentItem(position);
                        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    }
                });

                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line fills the navigator height minus 1dp above and below, and a radius of
                // half the line height gives rounded ends; e.g. a 40px height with 1dp = 3px gives
                // a 34px line, radius 17px, offset 3px.
                float height = context.getResources().getDimension(R.dimen.common_navigator_height);
                float yOffset = UIUtil.dip2px(context, 1);
                indicator.setLineHeight(height - 2 * yOffset);
                indicator.setRoundRadius((height - 2 * yOffset) / 2);
                indicator.setYOffset(yOffset);
                indicator.setColors(getColor(R.color.theme_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    /**
     * Looks views up from the decor view; every later step uses these fields, so this runs first
     * in initView.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.root_cl);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        historyView = view.findViewById(R.id.tv_history);
        historyView.setOnClickListener(v -> {
            onHistoryClick(v);
        });
    }

    private void onHistoryClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Acts only for the history view: a logged-out user gets a two-button tip and the method
     * returns without navigating, where button position 1 opens login; otherwise the history
     * screen starts with selectedIndex under "key_index".
     */
    private void onViewClicked(View v) {
        Intent i = new Intent();
        if (v.getId() == R.id.tv_history) {
            if (!UserSession.getInstance().isLoggedIn()) {
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1/*登录*/) {
                            Utils.goLogin(AIDrawActivity.this);
                        }
                    }
                });
                return;
            }
            i.setClass(AIDrawActivity.this, HistoryRecordsAIDrawActivity.class);
            i.putExtra("key_index", selectedIndex);
            startActivity(i);
        }
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .keyboardMode(16)
                .init();

        // getParcelableExtra returns null when "key" is absent, and that null is handed to the
        // text-to-image fragment as is.
        AiDrawInfo2.DataInfo mData = getIntent().getParcelableExtra("key");
        selectedIndex = getIntent().getIntExtra("key_index",0);
        initIndicator();
        fragments.add(AiDrawTextToImageFragment.newInstance(mData));
        fragments.add(new AiDrawImageToImageFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the fragment count keeps both pages alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter is attached, so the pager has pages to select.
        viewPager.setCurrentItem(selectedIndex);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textToImageFragment = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw;
    }

    /**
     * Supplies this activity as the Context required by ContextProvider.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
