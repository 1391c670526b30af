/*
 * Builds a home screen for image generation: a search bar, two entry cards, a horizontal row of
 * fixed feature shortcuts and six horizontal template sections, each of which opens a drawing
 * activity when tapped. onCreateView binds the views first, then setupListeners wires clicks,
 * fills the feature row, registers every section in sectionConfigs and only then starts loading.
 * Loading has two stages: one request per belong type returns category names with ids, kept in
 * templatesByType, and loadSectionItems then requests three preview items for each section of that
 * belong type whose category name came back. Tapping a preview goes through openDrawItem, which
 * routes on the item's own belongtype.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.AppConfig2;
import com.my.xze.api.request.HttpClient;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.requests.bean.AIDrawDataItem;
import com.my.xze.network.requests.bean.AIDrawListRsp;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.FeatureItem;
import com.my.xze.network.requests.bean.InspirationTypeResponse;
import com.my.xze.network.requests.bean.SectionConfig;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawActivity;
import com.my.xze.xzui.activity.draw.AIDrawHbActivity;
import com.my.xze.xzui.activity.draw.AIDrawTemplateActivity;
import com.my.xze.xzui.activity.draw.AIDrawWanActivity;
import com.my.xze.xzui.activity.draw.AILogoDesignActivity;
import com.my.xze.xzui.activity.draw.AIWallpaperActivity;
import com.my.xze.xzui.activity.draw.PortraitAndIDCardsActivity;
import com.my.xze.xzui.activity.draw.SearchDrawTemplateActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIGenerateImageFragment extends BaseFragment {
    /**
     * Belong type values sent as belongtype in the type-list request and stored on each
     * SectionConfig; loadSectionItems compares them to match sections to a response. Five sections
     * use the primary value and only the poster section uses the secondary one.
     */
    private static final String BELONG_TYPE_PRIMARY = "1";
    private static final String BELONG_TYPE_SECONDARY = "2";
    private static final int SPAN_COUNT = 3;

    private View topBarLayout;
    private View searchLayout;
    private View playCardView;
    private View posterCardView;
    private RecyclerView featureRecyclerView;
    /**
     * Sections keyed by their RecyclerView id; the LinkedHashMap keeps registration order, so
     * preview requests go out in the order setupSectionConfigs binds them. A second config with
     * the same recycler id would replace the first.
     */
    private final Map<Integer, SectionConfig> sectionConfigs = new LinkedHashMap<Integer, SectionConfig>();
    /**
     * For each belong type, the category name to type id map from the latest type-list response; a
     * later response for the same belong type replaces the whole map.
     */
    private final Map<String, Map<String, String>> templatesByType = new HashMap<String, Map<String, String>>();

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_ai_generate_image, container, false);
        // Fields must be bound before setupListeners, which dereferences each of them.
        bindViews(view);
        setupListeners(view);
        return view;
    }

    private void bindViews(View view) {
        topBarLayout = view.findViewById(R.id.top_bar_ll);
        searchLayout = view.findViewById(R.id.search_ll);
        playCardView = view.findViewById(R.id.play_card_cl);
        posterCardView = view.findViewById(R.id.poster_card_cl);
        featureRecyclerView = view.findViewById(R.id.feature_rv);
    }

    private void setupListeners(View view) {
        applyImmersionBarSimple(topBarLayout, true, false);
        searchLayout.setOnClickListener(this::onSearchClicked);
        playCardView.setOnClickListener(this::onPlayCardClicked);
        posterCardView.setOnClickListener(this::onPosterCardClicked);
        setupFeatureList();
        // Sections are registered before loading starts so that loadSectionItems has configs to
        // iterate; with the order swapped, a response handled before registration would find no
        // sections to fill.
        setupSectionConfigs(view);
        loadAllInspirationTypes();
    }

    private void setupFeatureList() {
        // The names double as keys in onFeatureClicked, so changing a label here without changing
        // that switch leaves the tile doing nothing but click tracking. Only the first item has
        // its tag view shown.
        List<FeatureItem> features = Arrays.asList(
                new FeatureItem("AI绘图", R.mipmap.ai_generate_feature_draw, "", "1024:1024", true, null, null),
                new FeatureItem("AI壁纸", R.mipmap.ai_generate_feature_wallpaper, "", "768:1024", false, "壁纸", "1"),
                new FeatureItem("AI写真", R.mipmap.ai_generate_feature_portrait, "", "768:1024", false, "写实", "1"),
                new FeatureItem("AI证件照", R.mipmap.ai_generate_feature_id_card, "", "768:1024", false, null, null),
                new FeatureItem("LOGO设计", R.mipmap.ai_generate_feature_logo, "", "1024:1024", false, "logo", "1"),
                new FeatureItem("AI头像", R.mipmap.ai_generate_feature_avatar, "", "1024:1024", false, "头像", "1")
        );
        featureRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        featureRecyclerView.setNestedScrollingEnabled(false);
        featureRecyclerView.setAdapter(new FeatureAdapter(features));
    }

    private void setupSectionConfigs(View view) {
        sectionConfigs.clear();
        // The two numbers are tile width and height in dp: logo and avatar use 138 by 138, the
        // other sections 138 by 190. The category name must match both a name returned by the
        // type-list request and a case in openCategoryTemplates.
        bindSection(view, new SectionConfig(R.id.hot_more_tv, R.id.hot_rv, BELONG_TYPE_PRIMARY, "热门", 138, 190, "热门灵感模板", "768:1024"));
        bindSection(view, new SectionConfig(R.id.poster_inspiration_more_tv, R.id.poster_inspiration_rv, BELONG_TYPE_SECONDARY, "海报", 138, 190, "海报模板灵感", "768:1024"));
        bindSection(view, new SectionConfig(R.id.magic_more_tv, R.id.magic_rv, BELONG_TYPE_PRIMARY, "写实", 138, 190, "玩图风格模板", "768:1024"));
        bindSection(view, new SectionConfig(R.id.logo_more_tv, R.id.logo_rv, BELONG_TYPE_PRIMARY, "logo", 138, 138, "Logo设计模板", "1024:1024"));
        bindSection(view, new SectionConfig(R.id.spring_more_tv, R.id.spring_rv, BELONG_TYPE_PRIMARY, "壁纸", 138, 190, "壁纸模板灵感", "768:1024"));
        bindSection(view, new SectionConfig(R.id.avatar_more_tv, R.id.avatar_rv, BELONG_TYPE_PRIMARY, "头像", 138, 138, "头像模板灵感", "1024:1024"));
    }

    private void bindSection(View rootView, SectionConfig config) {
        TextView moreText = rootView.findViewById(config.moreId);
        RecyclerView recyclerView = rootView.findViewById(config.recyclerId);
        // The lambda captures this config, so each section's more link opens its own category.
        moreText.setOnClickListener(v -> onSectionMoreClicked(config, v));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is built on config.items, the same list reference, and is stored on the
        // config next to it.
        ShowcaseAdapter adapter = new ShowcaseAdapter(config.items, config.itemWidthDp, config.itemHeightDp);
        config.adapter = adapter;
        recyclerView.setAdapter(adapter);
        sectionConfigs.put(config.recyclerId, config);
    }

    /**
     * Each click handler acts first and reports the click to GravityEngineAutoTrackHelper
     * afterwards.
     */
    private void onSectionMoreClicked(SectionConfig config, View view) {
        openCategoryTemplates(config);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSearchClicked(View view) {
        openSearchTemplates();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlayCardClicked(View view) {
        AIDrawWanActivity.launch(requireContext());
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPosterCardClicked(View view) {
        AIDrawHbActivity.startPlain(requireActivity());
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void openSearchTemplates() {
        Intent intent=new Intent(requireContext(), SearchDrawTemplateActivity.class);
        startActivity(intent);
    }

    // Maps a section's category name to the template category id
    private void openCategoryTemplates(SectionConfig config) {
        String typeName = config.categoryName;
        // Switching on a null categoryName throws NullPointerException; a name without a case
        // opens nothing.
        switch (typeName) {
            case "壁纸":
                openTemplateCategory("5");
                break;
            case "海报":
                openTemplateCategory("2");
                break;
            case "写实":
                openTemplateCategory("11");
                break;
            case "logo":
                openTemplateCategory("4");
                break;
            case "头像":
                openTemplateCategory("3");
                break;
            case "热门":
                openTemplateCategory("1");
                break;
        }
    }

    private void openTemplateCategory(String typeId) {
        AIDrawTemplateActivity.start(requireActivity(), typeId);
    }

    private void loadAllInspirationTypes() {
        loadInspirationTypes(BELONG_TYPE_PRIMARY);
        loadInspirationTypes(BELONG_TYPE_SECONDARY);
    }

    // Fetches the type ids for a belong type, then loads the preview items of its sections
    private void loadInspirationTypes(String belongType) {
        // requireContext throws when the fragment is not attached, so the request is skipped in
        // that case.
        if (!isAdded()) return;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("belongtype", belongType);
        HttpClient.request(requireContext(), "1258", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // The response may arrive after the fragment was detached; returning here keeps
                // requireContext in loadSectionItems from being reached.
                if (!isAdded()) return;
                InspirationTypeResponse response = GsonUtils.jsonToBean(jsonStr, InspirationTypeResponse.class);
                // A null result, a non-zero code or a missing types list leaves the previous map
                // for this belong type in place and loads no items.
                if (response == null || response.code != 0 || response.types == null) return;
                Map<String, String> typeMap = new HashMap<String, String>();
                for (InspirationTypeResponse.InspirationTypeItem item : response.types) {
                    // Entries without a name or id are dropped; when two entries share a name the
                    // later id wins, e.g. ids 7 then 9 for the same name keep 9.
                    if (item != null && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.typeid)) {
                        typeMap.put(item.name, item.typeid);
                    }
                }
                templatesByType.put(belongType, typeMap);
                loadSectionItems(belongType);
            }
        });
    }

    private void loadSectionItems(String belongType) {
        Map<String, String> typeMap = templatesByType.get(belongType);
        // With an empty map no section can find an id, so nothing is requested.
        if (typeMap == null || typeMap.isEmpty() || !isAdded()) return;
        for (final SectionConfig section : sectionConfigs.values()) {
            // Example: for belong type "1" the hot, magic, logo, spring and avatar sections
            // qualify, giving up to five requests; for "2" only the poster section does.
            if (!TextUtils.equals(section.belongType, belongType)) continue;
            String typeId = typeMap.get(section.categoryName);
            // A section whose category name the server did not return keeps its current items.
            if (TextUtils.isEmpty(typeId)) continue;
            Map<String, Object> params = new HashMap<String, Object>();
            // First page of three items for each section.
            params.put("page", 1);
            params.put("pagesize", 3);
            // The type id must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException, which ends the loop before the remaining sections are
            // requested.
            params.put("typeid", Integer.parseInt(typeId));
            // Each callback holds its own final section, so responses arriving in any order fill
            // the matching row.
            HttpClient.request(requireContext(), "1259", GsonUtils.beanToJson(params), new ApiCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    if (!isAdded()) return;
                    AIDrawListRsp response = GsonUtils.jsonToBean(jsonStr, AIDrawListRsp.class);
                    // A missing or empty list returns early and leaves the section's items as they
                    // were.
                    if (response == null || response.getData() == null || response.getData().getList() == null || response.getData().getList().isEmpty()) {
                        return;
                    }
                    section.updateItems(response.getData().getList());
                }
            });
        }
    }

    private void openDrawItem(AIDrawDataItem item) {
        Intent intent = new Intent();
        // Routes on the item's own belongtype rather than the section's; a null value throws
        // NullPointerException in the switch. The values "2", "5", "3" and "4" are the same
        // strings openCategoryTemplates passes for the poster, wallpaper, avatar and logo
        // categories.
        switch (item.getBelongtype()) {
            case "2":
                // This case and "6" copy the same seven fields into a WanCyBean.ItemChuangyiList
                // and differ only in the activity they launch.
                WanCyBean.ItemChuangyiList hbData = new WanCyBean.ItemChuangyiList();
                hbData.setBelongtype(item.getBelongtype());
                hbData.setCoverurl(item.getCoverurl());
                hbData.setId(item.getId());
                hbData.setName(item.getName());
                hbData.setPrompt(item.getPrompt());
                hbData.setResulturl(item.getResulturl());
                hbData.setTypeid(item.getTypeid());
                AIDrawHbActivity.startWithItem(requireActivity(), hbData);
                break;
            case "5":
                intent.setClass(requireActivity(), AIWallpaperActivity.class);
                // type 1 here and type 2 in the next case match the extras of the "AI壁纸" and
                // "AI头像" feature tiles, which open the same activity without a prompt.
                intent.putExtra("type", 1);
                intent.putExtra("prompt", item.getPrompt());
                startActivity(intent);
                break;
            case "3":
                intent.setClass(requireActivity(), AIWallpaperActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("prompt", item.getPrompt());
                startActivity(intent);
                break;
            case "4":
                intent.setClass(requireActivity(), AILogoDesignActivity.class);
                intent.putExtra("prompt", item.getPrompt());
                startActivity(intent);
                break;
            case "6":
                WanCyBean.ItemChuangyiList wanData = new WanCyBean.ItemChuangyiList();
                wanData.setBelongtype(item.getBelongtype());
                wanData.setCoverurl(item.getCoverurl());
                wanData.setId(item.getId());
                wanData.setName(item.getName());
                wanData.setPrompt(item.getPrompt());
                wanData.setResulturl(item.getResulturl());
                wanData.setTypeid(item.getTypeid());
                AIDrawWanActivity.startWithTemplate(requireActivity(), wanData);
                break;
            default:
                // Any other belongtype falls back to the general drawing screen with only the
                // prompt, wrapped in a DataInfo under the "key" extra.
                AiDrawInfo2.DataInfo dataInfo = new AiDrawInfo2.DataInfo();
                dataInfo.setPrompt(item.getPrompt());
                intent.setClass(requireActivity(), AIDrawActivity.class);
                intent.putExtra("key", dataInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter for the fixed feature row; binding reads only the image, name and tag flag of each
     * FeatureItem.
     */
    private final class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureHolder> {
        private final List<FeatureItem> features;

        private FeatureAdapter(List<FeatureItem> features) {
            this.features = features;
        }

        @NonNull
        @Override
        public FeatureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_generate_feature, parent, false);
            return new FeatureHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FeatureHolder holder, int position) {
            FeatureItem item = features.get(position);
            holder.imageView.setImageResource(item.imageRes);
            holder.nameView.setText(item.name);
            holder.tagView.setVisibility(item.showTag ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind, so a recycled holder acts on the item now at
            // its position.
            holder.itemView.setOnClickListener(v -> onFeatureClicked(item, v));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as an empty row.
            return features == null ? 0 : features.size();
        }

        private void onFeatureClicked(FeatureItem item, View view) {
            Intent intent = new Intent();
            // Matches on the displayed label, so it must equal the names in setupFeatureList; an
            // unmatched name still has its click tracked but opens nothing. "AI写真" and "AI证件照"
            // share PortraitAndIDCardsActivity and are told apart by the TYPE extra.
            switch (item.name) {
                case "AI绘图":
                    intent.setClass(requireActivity(), AIDrawActivity.class);
                    startActivity(intent);
                    break;
                case "AI写真":
                    intent.setClass(requireActivity(), PortraitAndIDCardsActivity.class);
                    intent.putExtra("TYPE", AppConfig2.TYPE_PORTRAIT);
                    startActivity(intent);
                    break;
                case "LOGO设计":
                    intent.setClass(requireActivity(), AILogoDesignActivity.class);
                    startActivity(intent);
                    break;
                case "AI证件照":
                    intent.setClass(requireActivity(), PortraitAndIDCardsActivity.class);
                    intent.putExtra("TYPE", AppConfig2.TYPE_ID_CARD);
                    startActivity(intent);
                    break;
                case "AI壁纸":
                    intent.setClass(requireActivity(), AIWallpaperActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case "AI头像":
                    intent.setClass(requireActivity(), AIWallpaperActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        }

        final class FeatureHolder extends RecyclerView.ViewHolder {
            private final RoundImageView imageView;
            private final TextView nameView;
            private final View tagView;

            private FeatureHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.feature_iv);
                nameView = itemView.findViewById(R.id.feature_name_tv);
                tagView = itemView.findViewById(R.id.feature_tag_iv);
            }
        }
    }

    /**
     * Adapter for one template section; it holds the section's items list by reference and sizes
     * every tile from the section's dp dimensions.
     */
    public final class ShowcaseAdapter extends RecyclerView.Adapter<ShowcaseAdapter.ShowcaseHolder> {
        private final List<AIDrawDataItem> items;
        private final int itemWidthDp;
        private final int itemHeightDp;

        private ShowcaseAdapter(List<AIDrawDataItem> items, int itemWidthDp, int itemHeightDp) {
            this.items = items;
            this.itemWidthDp = itemWidthDp;
            this.itemHeightDp = itemHeightDp;
        }

        @NonNull
        @Override
        public ShowcaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_generate_showcase, parent, false);
            return new ShowcaseHolder(itemView, itemWidthDp, itemHeightDp);
        }

        @Override
        public void onBindViewHolder(@NonNull ShowcaseHolder holder, int position) {
            AIDrawDataItem item = items.get(position);
            // Loads the result URL, not the cover URL, as a bitmap into the rounded tile.
            ImageLoader.with(holder.imageView.getContext())
                    .asBitmap()
                    .load(item.getResulturl())
                    .into(holder.imageView);
            // Reset on each bind so a recycled tile opens the item it now shows.
            holder.itemView.setOnClickListener(view -> onItemClicked(item, view));
        }

        private void onItemClicked(AIDrawDataItem item, View view) {
            openDrawItem(item);
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        final class ShowcaseHolder extends RecyclerView.ViewHolder {
            private final RoundImageView imageView;

            private ShowcaseHolder(@NonNull View itemView, int itemWidthDp, int itemHeightDp) {
                super(itemView);
                imageView = itemView.findViewById(R.id.showcase_iv);
                // The cast relies on the item being inflated against the RecyclerView parent,
                // which supplies RecyclerView.LayoutParams; only the item's width is set here, and
                // its height stays as the layout gives it.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.width = Utils.dip2px(itemView.getContext(), itemWidthDp);
                itemView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                // The image gets both dimensions, so 138 by 138 sections show square images and
                // 138 by 190 sections taller portrait ones.
                imageParams.width = Utils.dip2px(itemView.getContext(), itemWidthDp);
                imageParams.height = Utils.dip2px(itemView.getContext(), itemHeightDp);
                imageView.setLayoutParams(imageParams);
            }
        }
    }
}
