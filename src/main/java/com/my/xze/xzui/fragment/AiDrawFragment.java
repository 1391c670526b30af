/*
 * Shows AI drawing categories loaded from the server as tabs, with a back button and two buttons
 * that open the drawing screen in different modes. onCreateView binds the views and click
 * listeners, registers with RxBus, then initView styles the bars, creates an empty pager adapter
 * and calls loadData. On a non-empty reply, loadData parses the JSON and builds one
 * AIDrawListFragment per category, then wires the pager and indicator. The titles, fragments and
 * listInfos lists run in parallel by category position. Each click goes through one id-based
 * dispatcher and is then reported to the tracking helper.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleAdapter;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class AiDrawFragment extends BaseFragment {
    private final List<String> titles = new ArrayList<>();                 //标题列表
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Item i supplies the title and the id for page i, and is kept in step with titles and
     * fragments.
     */
    private final List<AiDrawInfo2.ListInfo> listInfos = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private MagicIndicator indicator;
    private ImageView bgImage;
    private ViewPager viewPager;
    private View backView, imageToTextView, textToImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_draw, null);
        bindViews(view);
        RxBus.get().register(this);
        initView(view);
        return view;
    }
    private void initView(View view) {
        applyImmersionBarNoFlag(view.findViewById(R.id.home_tool_bar), true);
        applyImmersionBarOnView(view.findViewById(R.id.m_back_iv));
        // Only the "jlad" channel swaps the header background. Other channels keep the image set
        // in the layout.
        if (AppConfig2.channel.equals("jlad")) {
            bgImage.setImageResource(R.mipmap.bg_ai_draw_title4);
        }
        // The adapter is created before the request so the callback only has to fill it.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        loadData();
    }
    private void loadData() {
        // The request is sent with an empty parameter string. Both an empty reply and a failure
        // only show a toast and leave the pager without an adapter.
        HttpClient.request(requireContext(), "1182", "", new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isEmpty(data)) {
                    // All three lists are cleared first, so a repeated load replaces the tabs
                    // instead of appending to them.
                    listInfos.clear();
                    titles.clear();
                    fragments.clear();
                    AiDrawInfo2 appInfo = new Gson().fromJson(data, AiDrawInfo2.class);
                    List<AiDrawInfo2.ListInfo> infos = appInfo.getList();
                    listInfos.addAll(infos);
                    for (int i = 0; i < infos.size(); i++) {
                        titles.add(infos.get(i).getCat_name());
                    }
                    // The titles count equals the infos count, so listInfos.get(i) is always the
                    // category titled at position i.
                    for (int i = 0; i < titles.size(); i++) {
                        AIDrawListFragment fragment = AIDrawListFragment.newInstance(listInfos.get(i).getId());
                        fragments.add(fragment);
                    }
                    pagerAdapter.setFragments(fragments);
                    viewPager.setAdapter(pagerAdapter);
                    // The limit is capped at 2. With 5 categories, two pages on each side of the
                    // current one stay alive. With 1 category the limit is 1, and with 0
                    // categories ViewPager falls back to its default of 1.
                    viewPager.setOffscreenPageLimit(Math.min(fragments.size(), 2));
                    viewPager.addOnPageChangeListener(pageChangeListener);
                    MyCommonNavigator commonNavigator = new MyCommonNavigator(requireContext());
                    commonNavigator.setSkimOver(true);
                    TitleAdapter titleAdapter = new TitleNavigatorAdapter();
                    titleAdapter.setViewPager(viewPager);
                    titleAdapter.setTitles(titles);
                    commonNavigator.setAdapter(titleAdapter);
                    indicator.setNavigator(commonNavigator);
                    // Binding after setNavigator lets pager scrolls drive the indicator, while the
                    // title adapter already holds the pager for tab taps.
                    ViewPagerHelper.bind(indicator, viewPager);
                } else {
                    showToast("数据异常");
                }
            }

            @Override
            public void onFailed(String msg) {
                showToast("数据异常");
            }
        });
    }

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPager.setCurrentItem(position);
        }
    };
    private void bindViews(View view) {
        appBarLayout = view.findViewById(R.id.home_app_bar_layout);
        toolbar = view.findViewById(R.id.home_tool_bar);
        indicator = view.findViewById(R.id.magic_indicator);
        bgImage = view.findViewById(R.id.bg_iv);
        viewPager = view.findViewById(R.id.home_view_pager);
        backView = view.findViewById(R.id.m_back_iv);
        imageToTextView = view.findViewById(R.id.iv_img_to_img);
        textToImageView = view.findViewById(R.id.iv_text_to_img);
        // Each listener calls onViewClicked and then the tracking helper, so the action runs
        // before the click is recorded.
        backView.setOnClickListener(this::onBackClicked);
        imageToTextView.setOnClickListener(this::onImageToImageClicked);
        textToImageView.setOnClickListener(this::onTextToImageClicked);
    }

    /**
     * Dispatches on the view id rather than the caller. For example, iv_text_to_img opens
     * AIDrawActivity with key_index 0, iv_img_to_img opens it with 1, and m_back_iv finishes the
     * host activity.
     */
    private void onViewClicked(View view) {
        // The intent is created for every click but is only used by the two drawing branches.
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            requireActivity().finish();
        } else if (id == R.id.iv_text_to_img) {
            intent.setClass(getActivity(), AIDrawActivity.class);
            intent.putExtra("key_index", 0);
            startActivity(intent);
        } else if (id == R.id.iv_img_to_img) {
            intent.setClass(getActivity(), AIDrawActivity.class);
            intent.putExtra("key_index", 1);
            startActivity(intent);
        }
    }
    /**
     * 点击返回按钮
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * 点击图生图按钮
     */
    private void onImageToImageClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * 点击文生图按钮
     */
    private void onTextToImageClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
