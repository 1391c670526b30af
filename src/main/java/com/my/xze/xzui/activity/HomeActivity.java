/*
 * Each tab's fragment is created on its first selection and kept in the array. A switch hides the
 * current fragment and shows or adds the target in one transaction, so every tab keeps its views
 * and state. Both the first start and onNewIntent go through selectFromIntent, which picks the tab
 * and may post the office list page event.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.utils.rxbus.EventAction;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.AIGenerateImageFragment;
import com.my.xze.xzui.fragment.AIVideoFragment;
import com.my.xze.xzui.fragment.AIWriteFragment;
import com.my.xze.xzui.fragment.HomeFragmentV2;
import com.my.xze.xzui.fragment.MineFragment;

/**
 * The main screen: five tabs (home, drawing, video, writing, mine) over a bottom bar. The "index"
 * extra picks the tab, also when the screen is started again while it runs; a "showView" extra
 * then picks the page of the office list ("to_work").
 */
public class HomeActivity extends BaseActivity {

    /**
     * One slot per tab, null until that tab is first visited. Indices match the order of tabViews
     * and the cases in createFragment.
     */
    private final Fragment[] fragments = new Fragment[5];
    private TextView[] tabViews;
    /**
     * Starts at -1, so the first selectTab has nothing to hide and never takes the same-tab early
     * return.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // This order fixes the tab indices 0 to 4 that the "index" extra uses.
        tabViews = new TextView[]{findViewById(R.id.tab_home_tv), findViewById(R.id.tab_draw_tv),
                findViewById(R.id.tab_video_tv), findViewById(R.id.tab_write_tv), findViewById(R.id.tab_mine_tv)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> {
                selectTab(index);
                GravityEngineAutoTrackHelper.trackViewOnClick(v);
            });
        }
        selectFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns this latest one.
        setIntent(intent);
        selectFromIntent(intent);
    }

    private void selectFromIntent(Intent intent) {
        // A missing "index" gives 0, the home tab.
        selectTab(intent.getIntExtra("index", 0));
        if (intent.hasExtra("showView")) {
            RefreshEvent event = new RefreshEvent(EventAction.to_work);
            // Posted after selectTab, whose commitNow has already added or shown the chosen tab.
            event.index = intent.getIntExtra("showView", 0);
            RxBus.get().post("refresh", event);
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new AIGenerateImageFragment();
            case 2:
                return new AIVideoFragment();
            case 3:
                return new AIWriteFragment();
            case 4:
                return new MineFragment();
            default:
                // Covers 0 and any other value, though selectTab has already mapped out-of-range
                // values to 0.
                return new HomeFragmentV2();
        }
    }

    /** An index outside the five tabs shows the home tab. */
    private void selectTab(int index) {
        // For example, 7 and -1 both become 0.
        if (index < 0 || index >= fragments.length) {
            index = 0;
        }
        // Tapping the tab already shown does nothing, so its fragment is left as it is.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        // The first visit adds the fragment; later visits show the hidden one, which keeps its
        // state instead of rebuilding it.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.home_container_fl, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow runs the transaction before returning, so the container, the tab highlight and
        // currentIndex all agree when this method ends.
        transaction.commitNow();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        currentIndex = index;
    }
}
