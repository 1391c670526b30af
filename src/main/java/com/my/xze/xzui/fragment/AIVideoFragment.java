/*
 * Shows AI-video template categories as tabs over a pager and offers a popup for choosing a
 * creation mode. On creation the views are bound and a category request is sent. The response is
 * filtered and deduplicated into categoryTabs, which then drive both the pager pages and the
 * indicator titles by shared index. A loading text replaces the tabs, pager and create button
 * until categories arrive, and it stays with a message on empty or failed results. Picking a mode
 * in the popup dismisses it, moves to a matching tab if one exists, and starts the screen for that
 * mode.
 */
package com.my.xze.xzui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.VideoCategoryResponse;
import com.my.xze.network.requests.bean.VideoCategoryTab;
import com.my.xze.utils.GsonUtils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.popup.PopupItem;
import com.my.xze.xzui.popup.AiVideoCreatePopup;
import com.my.xze.xzui.activity.video.PhotoDanceLauncher;
import com.my.xze.xzui.activity.video.GalleryFilmActivity2;
import com.my.xze.xzui.activity.video.ImageToVideoLauncherKt;
import com.my.xze.xzui.activity.video.VideoSecondCreationActivity;
import com.my.xze.xzui.activity.video.PhotoSingActivity;
import com.my.xze.ui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class AIVideoFragment extends BaseFragment {

    /**
     * Mode labels shown in the popup; navigateToMode switches on these exact strings,
     * selectCategoryTab matches tab names against them, and MODE_ARTICLE also serves as a tab
     * display name.
     */
    private static final String MODE_ARTICLE = "图文成片";
    private static final String MODE_DANCE = "照片跳舞";
    private static final String MODE_SING = "照片唱歌";
    private static final String MODE_REMIX = "视频二创";
    private static final String MODE_IMAGE_VIDEO = "图生视频";

    /**
     * Compared with the normalized name, so a raw name of "数字人精选" is excluded as well.
     */
    private static final String CATEGORY_DIGITAL_HUMAN = "数字人";

    /**
     * Template read from the current page, or null when the position has no page; it can also be
     * set from outside.
     */
    @Nullable
    private AIVideoTemplatePageFragment.TemplateItem selectedTemplate;

    private View topBar;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView loadingText;
    private TextView createButton;
    private PagerAdapter pagerAdapter;
    private AiVideoCreatePopup.AiVideoCreatePopupView modePopup;

    /**
     * Pages and tabs share indexes: fragments.get(i) is built from categoryTabs.get(i).
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<VideoCategoryTab> categoryTabs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are bound before initUi, because initUi uses them and starts the request whose
        // callback updates them.
        View view = inflater.inflate(R.layout.fragment_ai_video, container, false);
        bindViews(view);
        initUi();
        return view;
    }

    public void setSelectedTemplate(@Nullable AIVideoTemplatePageFragment.TemplateItem selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    private void bindViews(View view) {
        topBar = view.findViewById(R.id.top_bar_ll);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        loadingText = view.findViewById(R.id.loading_tv);
        createButton = view.findViewById(R.id.create_tv);
    }

    private void initUi() {
        applyImmersionBarSimple(topBar, true, false);
        // Pages are nested fragments, so they go through this fragment's child manager.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        createButton.setOnClickListener(this::onCreateClick);
        loadCategories();
    }

    private void loadCategories() {
        // Hides the pager and button until the response is handled; the request body is an empty
        // JSON object.
        setLoadingState(true, "分类加载中...");
        Map<String, Object> pramas = new HashMap<>();
        HttpClient.sendBeanRequest(requireContext(), "1254", GsonUtils.beanToJson(pramas), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // The callback can arrive after the fragment is detached, when requireContext and
                // the views are no longer usable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                VideoCategoryResponse response = GsonUtils.jsonToBean(data, VideoCategoryResponse.class);
                // A null parse, a non-zero code and a missing or empty type list all end in the
                // empty message.
                if (response == null || response.getCode() != 0 || response.getTypes() == null || response.getTypes().isEmpty()) {
                    setLoadingState(true, "暂无分类");
                    return;
                }
                setCategories(response.getTypes());
                // Filtering can drop every entry, for example when the only type is the excluded
                // one, so emptiness is checked again.
                if (categoryTabs.isEmpty()) {
                    setLoadingState(true, "暂无分类");
                    return;
                }
                // Pages are built before the indicator so the pager already has its adapter when
                // the two are bound.
                setupPages();
                setupIndicator();
                setLoadingState(false, "");
            }

            @Override
            public void onFailed(String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                setLoadingState(true, "分类加载失败");
            }
        });
    }

    /**
     * Rebuilds categoryTabs in response order. Entries without an id or name are skipped, and
     * among names that normalize alike only the first is kept. Example: "热门" followed by "热门精选"
     * both normalize to "热门", so only the first becomes a tab, and toDisplayName titles it "热门精选".
     */
    private void setCategories(List<VideoCategoryResponse.VideoCategoryType> sourceCategories) {
        categoryTabs.clear();
        Set<String> displayNames = new HashSet<>();
        for (VideoCategoryResponse.VideoCategoryType type : sourceCategories) {
            if (type == null || TextUtils.isEmpty(type.getTypeid()) || TextUtils.isEmpty(type.getName())) {
                continue;
            }
            // Skip the digital-human category and categories that are equal after normalization
            String normalizedCategory = normalizeCategory(type.getName());
            if (CATEGORY_DIGITAL_HUMAN.equals(normalizedCategory)) {
                continue;
            }
            // add returns false for a normalized name already seen.
            if (!displayNames.add(normalizedCategory)) {
                continue;
            }
            // The raw name is kept beside the display name because selectCategoryTab matches
            // against both.
            categoryTabs.add(new VideoCategoryTab(type.getTypeid(), type.getName(), toDisplayName(type.getName())));
        }
    }

    /**
     * Used only as a comparison key: it trims, removes every "精选" and lowercases, so " Hot精选"
     * becomes "hot".
     */
    private String normalizeCategory(String rawCategory) {
        if (TextUtils.isEmpty(rawCategory)) {
            return "";
        }
        return rawCategory.trim().replace("精选", "").toLowerCase();
    }

    /**
     * Rules apply in order: exactly "热门" gets the "精选" suffix, any name containing "文字" or "图文"
     * shows as MODE_ARTICLE, and others are unchanged. As a result, two different raw names can
     * share one title.
     */
    private String toDisplayName(String rawCategory) {
        if (TextUtils.isEmpty(rawCategory)) {
            return "";
        }
        if ("热门".equals(rawCategory)) {
            return "热门精选";
        }
        if (rawCategory.contains("文字") || rawCategory.contains("图文")) {
            return MODE_ARTICLE;
        }
        return rawCategory;
    }

    /**
     * Loading text and page views are never visible together; the create button follows the pages,
     * so the popup cannot be opened while no tabs exist.
     */
    private void setLoadingState(boolean showLoading, String text) {
        loadingText.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        loadingText.setText(text);
        int pageVisibility = showLoading ? View.GONE : View.VISIBLE;
        magicIndicator.setVisibility(pageVisibility);
        viewPager.setVisibility(pageVisibility);
        createButton.setVisibility(pageVisibility);
    }

    private void setupIndicator() {
        // With adjust mode off, titles keep their own width in a scrollable row instead of being
        // spread across the indicator.
        CommonNavigator commonNavigator = new CommonNavigator(requireContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryTabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 18dp line under the selected title instead of one
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(0xFF2D6BFF);
                indicator.setLineWidth(dpToPx(18));
                indicator.setLineHeight(dpToPx(3));
                indicator.setRoundRadius(dpToPx(2));
                indicator.setYOffset(dpToPx(2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(categoryTabs.get(index).getDisplayName());
                titleView.setTextSize(18);
                titleView.setNormalColor(0xFF4A4A4A);
                titleView.setSelectedColor(0xFF2D6BFF);
                // Jumps without animation; when the index changes, the pager's page listener
                // updates selectedTemplate.
                titleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index, false);
                    GravityEngineAutoTrackHelper.trackViewOnClick(view);
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links indicator and pager so that swipes move the indicator highlight.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void setupPages() {
        fragments.clear();
        for (VideoCategoryTab tab : categoryTabs) {
            fragments.add(VideoTemplateListFragment.Companion.newInstance(tab.getTypeId()));
        }
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Yields 1 whenever there are pages; this method is only reached with a non-empty tab
        // list.
        viewPager.setOffscreenPageLimit(Math.min(1, fragments.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectedTemplate(position);
            }
        });
        // onPageSelected does not fire for the initial page, so page 0 is read directly.
        if (!fragments.isEmpty()) {
            updateSelectedTemplate(0);
        }
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 18dp gives 49.5 + 0.5 = 50px, and 3dp
        // gives 8.25 + 0.5, truncated to 8px.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void onCreateClick(View v) {
        showModePopup();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void showModePopup() {
        // Refreshes selectedTemplate from the visible page before the popup appears.
        updateSelectedTemplate(viewPager.getCurrentItem());
        // The popup is built and filled once, then reused on later clicks.
        if (modePopup == null) {
            modePopup = new AiVideoCreatePopup.AiVideoCreatePopupView(requireContext());
            // The root and the close icon dismiss the popup, and the panel has its own empty
            // handler separate from the root's. Each mode item routes to its own handler.
            modePopup.setAnimationStyle(R.style.IOSAnimStyle)
                    .setGravity(Gravity.BOTTOM)
                    .setDimAmount(0f)
                    .setOnViewClickListener(R.id.popup_root_fl, (popup, view) -> popup.dismiss())
                    .setOnViewClickListener(R.id.popup_panel_ll, (popup, view) -> {
                    })
                    .setOnViewClickListener(R.id.close_iv, (popup, view) -> popup.dismiss())
                    .setOnViewClickListener(R.id.mode_img_video_include, this::onImageVideoModeClick)
                    .setOnViewClickListener(R.id.mode_article_include, this::onArticleModeClick)
                    .setOnViewClickListener(R.id.mode_dance_include, this::onDanceModeClick)
                    .setOnViewClickListener(R.id.mode_sing_include, this::onSingModeClick)
                    .setOnViewClickListener(R.id.mode_remix_include, this::onRemixModeClick);
            // Items are filled only after modePopup is assigned, because addModeItem looks views
            // up through it.
            addModeItem(R.id.mode_img_video_include, R.mipmap.ai_video_create_mode_img_video, MODE_IMAGE_VIDEO);
            addModeItem(R.id.mode_article_include, R.mipmap.ai_video_create_mode_article, MODE_ARTICLE);
            addModeItem(R.id.mode_dance_include, R.mipmap.ai_video_create_mode_dance, MODE_DANCE);
            addModeItem(R.id.mode_sing_include, R.mipmap.ai_video_create_mode_sing, MODE_SING);
            addModeItem(R.id.mode_remix_include, R.mipmap.ai_video_create_mode_remix, MODE_REMIX);
        }
        modePopup.show(requireView());
    }

    /**
     * Sets the icon and label of one mode entry; a missing include or child view is skipped
     * without error.
     */
    private void addModeItem(int includeId, int iconRes, String modeName) {
        View itemView = modePopup.findViewById(includeId);
        if (itemView == null) {
            return;
        }
        ImageView iconView = itemView.findViewById(R.id.mode_icon_iv);
        TextView nameView = itemView.findViewById(R.id.mode_name_tv);
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
        if (nameView != null) {
            nameView.setText(modeName);
        }
    }

    private void onImageVideoModeClick(PopupItem popup, View view) {
        onModeSelected(MODE_IMAGE_VIDEO, popup);
    }

    private void onArticleModeClick(PopupItem popup, View view) {
        onModeSelected(MODE_ARTICLE, popup);
    }

    private void onDanceModeClick(PopupItem popup, View view) {
        onModeSelected(MODE_DANCE, popup);
    }

    private void onSingModeClick(PopupItem popup, View view) {
        onModeSelected(MODE_SING, popup);
    }

    private void onRemixModeClick(PopupItem popup, View view) {
        onModeSelected(MODE_REMIX, popup);
    }

    /**
     * Dismisses first, then moves the pager to a matching tab, then launches. The tab must be
     * chosen before navigateToMode runs, because it reads the current item.
     */
    private void onModeSelected(String modeName, PopupItem popup) {
        if (popup != null) {
            popup.dismiss();
        }
        selectCategoryTab(modeName);
        navigateToMode(modeName);
    }

    /**
     * Picks the first tab whose raw or display name contains the mode label, or, for MODE_ARTICLE,
     * the first whose raw name contains "图文" or "文字". With no match the current page is kept.
     * Example: raw "图文视频" is displayed as MODE_ARTICLE and so matches it.
     */
    private void selectCategoryTab(String modeName) {
        for (int i = 0; i < categoryTabs.size(); i++) {
            VideoCategoryTab tab = categoryTabs.get(i);
            if (tab == null || TextUtils.isEmpty(tab.getCategoryName())) {
                continue;
            }
            if (tab.getCategoryName().contains(modeName) || tab.getDisplayName().contains(modeName)) {
                viewPager.setCurrentItem(i, false);
                return;
            }
            if (MODE_ARTICLE.equals(modeName) && (tab.getCategoryName().contains("图文") || tab.getCategoryName().contains("文字"))) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    /**
     * Each known label starts one activity; the dance, sing and image-to-video launchers receive
     * empty strings, and an unknown label does nothing.
     */
    private void navigateToMode(String modeName) {
        updateSelectedTemplate(viewPager.getCurrentItem());
        Intent intent = new Intent();
        switch (modeName) {
            case MODE_ARTICLE:
                intent.setClass(requireActivity(), GalleryFilmActivity2.class);
                startActivity(intent);
                break;
            case MODE_DANCE:
                PhotoDanceLauncher.startPhotoDanceActivity(requireActivity(), "", "");
                break;
            case MODE_SING:
                PhotoSingActivity.startPhotoSingingActivity(requireActivity(), "", "");
                break;
            case MODE_REMIX:
                intent.setClass(requireActivity(), VideoSecondCreationActivity.class);
                startActivity(intent);
                break;
            case MODE_IMAGE_VIDEO:
                ImageToVideoLauncherKt.startImageToVideoActivity(requireActivity(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Positions outside the page list clear the selection, while a page that is not an
     * AIVideoTemplatePageFragment leaves the previous value untouched.
     */
    private void updateSelectedTemplate(int position) {
        if (position < 0 || position >= fragments.size()) {
            selectedTemplate = null;
            return;
        }
        Fragment fragment = fragments.get(position);
        if (fragment instanceof AIVideoTemplatePageFragment) {
            selectedTemplate = ((AIVideoTemplatePageFragment) fragment).getSelectedItem();
        }
    }
}
