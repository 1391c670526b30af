/*
 * Builds the task screen: it inflates a layout, binds its rows and sends every row tap through one
 * id-based dispatcher, which opens the matching activity or shows a tip, and each tap is then
 * reported to a click tracker. Whether the VIP row shows depends on VipManager2's isVip. That is
 * checked once when the view is created and again whenever a "refresh" bus event of type
 * "userinfo" arrives, so the fragment stays registered on RxBus from onCreateView until onDestroy.
 * Each lifecycle override calls super first and then forwards the same event to
 * FragmentTrackHelper.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.belnoro.android.aop.FragmentTrackHelper;
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.xzui.activity.task.EarnCashActivity;
import com.my.xze.xzui.activity.task.MediaActivity;

@Deprecated
public class TaskFragment extends Fragment {
    private LinearLayout rootLayout;
    private TextView titleText;
    private ImageView backImage;
    private TextView videoTipText;
    private LinearLayout vipLayout;
    private View shareLayout;
    private View videoLayout;
    private View earnLayout;
    private View followLayout;
    private View vipEntryLayout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, null);
        // Views must be bound before setupTitle runs, because setupTitle and updateVipVisibility
        // read the fields that initViews fills.
        initViews(view);
        // Registration here pairs with the unregister in onDestroy, so bus events can still arrive
        // after the view is gone but before the fragment itself is destroyed.
        RxBus.get().register(this);
        setupTitle();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread, because the handler changes view visibility.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only "userinfo" events re-check VIP status; other refresh types are ignored.
        if (event.type.equals("userinfo")) {
            updateVipVisibility();
        }
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleText = view.findViewById(R.id.m_title_tv);
        backImage = view.findViewById(R.id.m_back_iv);
        videoTipText = view.findViewById(R.id.m_video_tip_tv);
        vipLayout = view.findViewById(R.id.m_vip_ll);
        shareLayout = view.findViewById(R.id.m_share_ll);
        videoLayout = view.findViewById(R.id.m_video_ll);
        earnLayout = view.findViewById(R.id.m_earn_ll);
        followLayout = view.findViewById(R.id.m_follow_ll);
        // This uses the same id as vipLayout, so both fields hold one view: the row whose
        // visibility toggles is also the row that handles the tap.
        vipEntryLayout = view.findViewById(R.id.m_vip_ll);
        // Each listener goes through a small wrapper that runs the shared dispatcher first and
        // then the tracker.
        shareLayout.setOnClickListener(v -> onShareClicked(v));
        videoLayout.setOnClickListener(v -> onVideoClicked(v));
        earnLayout.setOnClickListener(v -> onEarnClicked(v));
        followLayout.setOnClickListener(v -> onFollowClicked(v));
        vipEntryLayout.setOnClickListener(v -> onVipClicked(v));
    }

    /**
     * startActivity only queues the launch, so the tracker still runs in this same call after
     * navigation is requested.
     */
    private void onVipClicked(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFollowClicked(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEarnClicked(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onVideoClicked(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onShareClicked(View v) {
        onClick(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void setupTitle() {
        // Utils.setStatusBar is given the root layout so the screen can be adjusted around the
        // status bar.
        Utils.setStatusBar(getActivity(), rootLayout);
        titleText.setText("任务");
        backImage.setVisibility(View.GONE);
        // This sets the initial VIP row state; later changes come only through onRefresh.
        updateVipVisibility();
    }

    /**
     * GONE removes the row from layout entirely, so for VIP users the rows below move up instead
     * of leaving a gap.
     */
    private void updateVipVisibility() {
        if (VipManager2.getInstance().isVip()) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ids without a case, such as the share row, fall through and do nothing here; for them the
     * tap is only tracked.
     */
    private void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_vip_ll:
                intent.setClass(getActivity(), VipCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.m_video_ll:
                intent.setClass(getActivity(), MediaActivity.class);
                startActivity(intent);
                break;
            case R.id.m_follow_ll:
                // This row opens no activity; it shows a one-button tip dialog through
                // Utils.showTip2 using the theme color.
                Utils.showTip2(getActivity(), null, "关注微信公众号：阅读猫", "我知道了", 0, R.color.theme_color, null);
                break;
            case R.id.m_earn_ll:
                intent.setClass(getActivity(), EarnCashActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * As in every override below, super runs first and the tracker then receives the fragment and
     * the new hidden flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
