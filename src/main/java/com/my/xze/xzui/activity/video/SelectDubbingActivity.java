/*
 * Lets the user pick a dubbing anchor from tabs and adjust the anchor's volume and speed. initView
 * reads the anchor key from the intent, falling back to a default, then asks AnchorManager for the
 * anchor types; the tabs are built only when that callback delivers data. Seek bar changes apply
 * immediately to AudioPlayer. When a drag stops, the value is written to AnchorManager and an
 * 'anchor' refresh is posted on RxBus. Switching pages stops playback on the page being left.
 */
package com.my.xze.xzui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.config.AnchorManager;
import com.my.xze.config.AudioPlayer;
import com.my.app.R;
import com.my.xze.manager.bean.AnchorTypes;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.xzui.fragment.AnchorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑-主播配音
 */

public class SelectDubbingActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.sb_speed)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.sbAnchorVolume)
    SeekBar sbAnchorVolume;
    @BindView(R.id.tvAnchorVolume)
    TextView tvAnchorVolume;

    private PagerAdapter pagerAdapter;
    /**
     * Both values start at 50 but are overwritten from AnchorManager in initView.
     */
    private int speedProgress = 50;
    private int volumeProgress = 50;
    private List<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The page whose playback is stopped when another page is selected. It starts at 0.
     */
    private int currentPage = 0;
    /**
     * Set by the AnchorManager callback; setupTabs reads its items, so it must be non-null before
     * that call.
     */
    AnchorTypes anchorTypes;
    private String anchorKey;

    public static void startWithAnchor(Context context, String anchorKey) {
        Intent intent = new Intent(context, SelectDubbingActivity.class);
        intent.putExtra(SPUtils.CURRENT_ANCHOR_KEY, anchorKey);
        context.startActivity(intent);
    }

    /**
     * Builds one favourites tab with type "0", followed by one tab per anchor type. Titles and
     * fragments are kept in the same order, so tab i shows fragment i; for example, two types give
     * three pages: favourites, type A, type B.
     */
    private void setupTabs() {
        fragments.clear();
        tabTitles.add("收藏");
        fragments.add(AnchorFragment.newInstance("0", anchorKey));
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            tabTitles.add(anchorTypes.getItems().get(i).getName());
        }
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            fragments.add(AnchorFragment.newInstance(anchorTypes.getItems().get(i).getType(), anchorKey));
        }

        int currentIndex = AnchorManager.getInstance().getTypePosition(anchorKey);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every page stays alive and stopPlaying can
        // be called on any previously selected page.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mSlideTab.setViewPager(mViewPager, tabTitles.toArray(new String[0]));
        // Selects the tab for the current anchor's type without scroll animation, using the index
        // from AnchorManager.
        mSlideTab.setCurrentTab(currentIndex, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dubbing;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectDubbingActivity.class);
        context.startActivity(intent);
    }

    public int getSpeedProgress() {
        return speedProgress;
    }

    @Override
    protected void initView() {
        applyImmersionBarOnView(mRootLl);
        mTitleTv.setText("主播选择");

        // A missing intent and an empty extra both lead to the default anchor key.
        if (getIntent() != null) {
            anchorKey = getIntent().getStringExtra(SPUtils.CURRENT_ANCHOR_KEY);
            if (TextUtils.isEmpty(anchorKey)) {
                anchorKey = "default_anchor";
            }
        } else {
            anchorKey = "default_anchor";
        }
        AnchorManager.getInstance().getAnchorTypes(new AnchorManager.LoadCallback<AnchorTypes>() {
            @Override
            public void onLoaded(AnchorTypes data) {
                anchorTypes = data;
                setupTabs();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //停止上一页的播放
                Fragment fragment = (Fragment) pagerAdapter.getItem(currentPage);
                // currentPage still holds the page being left, because it is updated only after
                // stopping; for example, moving from page 1 to page 3 stops page 1 and then stores
                // 3.
                if (fragment instanceof AnchorFragment) {
                    ((AnchorFragment) fragment).stopPlaying();
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        sbAnchorVolume.setProgress(AnchorManager.getInstance().getVolume());
        volumeProgress = AnchorManager.getInstance().getVolume();
        tvAnchorVolume.setText(sbAnchorVolume.getProgress() + "");
        //设置主播声音大小监听
        sbAnchorVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                volumeProgress = progress;
                tvAnchorVolume.setText(volumeProgress + "");
                // Volume reaches the player on every change so it can be heard at once, but it is
                // saved only in onStopTrackingTouch.
                AudioPlayer.setVolume(volumeProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //声音保存本地
                AnchorManager.getInstance().setVolume(volumeProgress);
                RxBus.get().post("refresh", new RefreshEvent("anchor"));
                // track click event
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });

        // A minimum of 1 keeps the speed from reaching 0; the progress is then set from the saved
        // anchor speed.
        mSpeedSb.setMin(1);
        mSpeedSb.setProgress(AnchorManager.getInstance().getAnchorSpeed());
        speedProgress = AnchorManager.getInstance().getAnchorSpeed();
        mSpeedTv.setText(mSpeedSb.getProgress() + "");

        //设置变速监听
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                speedProgress = progress;
                mSpeedTv.setText(speedProgress + "");
                // Speed is applied to the player on every change, while saving, pausing and the
                // refresh event wait until the drag ends.
                AudioPlayer.setSpeed2(speedProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //变速保存本地
                AnchorManager.getInstance().setAnchorSpeed(speedProgress);
                AnchorManager.getInstance().setPaused(true);
                RxBus.get().post("refresh", new RefreshEvent("anchor"));
                // track click event
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });
    }

    /**
     * Returns the index of the visible page, where 0 is the favourites tab.
     */
    public int getTabIndex() {
        return mViewPager.getCurrentItem();
    }

    public int getVolumeProgress() {
        return volumeProgress;
    }

    /**
     * Back and cancel both just close the screen; volume and speed were already saved when each
     * drag ended.
     */
    @OnClick({R.id.m_back_iv, R.id.cancel_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.cancel_tv:
                finish();
                break;
        }

    }
}
