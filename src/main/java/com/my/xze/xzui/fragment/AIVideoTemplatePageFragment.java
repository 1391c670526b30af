/*
 * Shows a two-column staggered grid of video templates for one type id, loading them page by page
 * from the server with pull-to-refresh and load-more. Each load sends one request per belong type
 * chosen from the category name, merges the replies into one batch with duplicates removed by id,
 * sorts that batch and appends it, or replaces the list on refresh. The callbacks share a pending
 * counter, and only the last reply to finish applies the batch, updates the paging state and the
 * footer. After each applied batch the selection is kept or moved to the first item and pushed to
 * the parent fragment.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.image.ImageLoader;
import com.my.baseutils.widget.RoundImageView;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.app.R;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AIVideoTemplatePageFragment extends BaseFragment {

    private static final String ARG_TYPE_ID = "arg_type_id";
    private static final String ARG_CATEGORY_NAME = "arg_category_name";

    /**
     * Both the page size sent and the bar for a full page: a reply with fewer items counts as
     * partial.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Default belong-type set; a load sends one request for each entry, so five requests when no
     * category narrows it.
     */
    private static final int[] ALL_TYPES = new int[]{1, 2, 3, 4, 5};

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvList;
    private TextView emptyTv;

    private TemplateAdapter adapter;

    private String typeId;
    private String categoryName;

    private final List<TemplateItem> items = new ArrayList<>();

    /**
     * Page of the last started load; load-more raises it before sending and an all-failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Set after each applied load; while true, load-more ends at once with the no-more footer and
     * sends nothing.
     */
    private boolean noMoreData;
    /**
     * Kept apart from selectedItem so that after a reload the same template can be found again by
     * id among the new items.
     */
    private String selectedTemplateId;
    private TemplateItem selectedItem;
    /**
     * Belong types queried per load, fixed once from the category in readArguments.
     */
    private int[] queryBelongTypes = ALL_TYPES;

    /**
     * Both values go into the arguments bundle, so they survive fragment recreation and are read
     * back in readArguments.
     */
    public static AIVideoTemplatePageFragment newInstance(String typeId, String categoryName) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_ID, typeId);
        args.putString(ARG_CATEGORY_NAME, categoryName);

        AIVideoTemplatePageFragment fragment = new AIVideoTemplatePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_video_page, container, false);
        // Views must be bound and arguments read before initRecyclerView and loadTemplates, which
        // use refreshLayout, rvList and typeId; each new view starts a fresh page-1 load.
        bindViews(view);
        readArguments();
        initRecyclerView();
        loadTemplates(true);
        return view;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        rvList = view.findViewById(R.id.recycler_view);
        emptyTv = view.findViewById(R.id.empty_tv);
    }

    /**
     * Without arguments typeId stays null, so every load shows the empty state, and
     * queryBelongTypes keeps ALL_TYPES.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        typeId = args.getString(ARG_TYPE_ID, "");
        categoryName = args.getString(ARG_CATEGORY_NAME, "");
        queryBelongTypes = typesForCategory(categoryName);
    }

    private void initRecyclerView() {
        adapter = new TemplateAdapter();

        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager does not move items between columns to close
        // gaps while scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int spacing = Utils.dip2px(parent.getContext(), 12f);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams staggeredLp =
                            (StaggeredGridLayoutManager.LayoutParams) lp;
                    int span = staggeredLp.getSpanIndex();
                    // Column 0 gets half the spacing on its right and column 1 half on its left,
                    // so with 12dp the gap between columns is 6 + 6 = 12 and the outer edges get
                    // none.
                    outRect.left = span == 0 ? 0 : spacing / 2;
                    outRect.right = span == 0 ? spacing / 2 : 0;
                }
                outRect.bottom = spacing;
            }
        });
        rvList.setAdapter(adapter);

        // Refresh and load-more both go through loadTemplates; refresh restarts at page 1 and
        // load-more asks for the next page.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadTemplates(false);
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadTemplates(true);
            }
        });
    }

    private void loadTemplates(boolean refresh) {
        // An empty typeId clears the list and selection instead of sending requests.
        if (TextUtils.isEmpty(typeId)) {
            showEmpty();
            return;
        }

        // Refresh resets paging and re-enables load-more, which a previous last page may have
        // turned off.
        if (refresh) {
            page = 1;
            noMoreData = false;
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
        } else {
            if (noMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            // The page advances before the replies arrive; handleLoadResult moves it back if every
            // request fails.
            page += 1;
        }

        // Captured per load so that the requests of one load all ask for the same page.
        final int requestPage = page;
        final List<TemplateItem> result = new ArrayList<>();
        // Removes duplicates only among the replies of this one load; items already in the list
        // from earlier pages are not checked.
        final Set<String> idSet = new HashSet<>();
        // Arrays give the anonymous callbacks shared, mutable counters; pending starts at the
        // number of requests and each callback brings it down by one.
        final int[] pending = new int[]{queryBelongTypes.length};
        // Stays true only while every response returned less than a full page
        final boolean[] allPagesPartial = new boolean[]{true};
        final boolean[] anySuccess = new boolean[]{false};

        for (int belongType : queryBelongTypes) {
            Map<String, Object> param = new HashMap<>();
            param.put("page", requestPage);
            param.put("pagesize", PAGE_SIZE);
            // typeId must hold a number; Integer.parseInt throws on any other text.
            param.put("typeid", Integer.parseInt(typeId));
            param.put("belongtype", belongType);

            HttpClient.requestChatDefault(requireContext(),
                    "1255",
                    GsonUtils.beanToJson(param),
                    new ApiCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // A reply that arrives after the fragment is detached still has to
                            // count down pending, but adds nothing.
                            if (!isAdded()) {
                                handleLoadResult(refresh, result, pending, allPagesPartial[0], anySuccess[0]);
                                return;
                            }
                            // Set before the payload is checked, so a reply with a nonzero code or
                            // no list still counts as a success and leads to an applied, possibly
                            // empty, batch.
                            anySuccess[0] = true;
                            TemplateResponseJson response = GsonUtils.jsonToBean(data, TemplateResponseJson.class);
                            if (response == null || response.code != 0 || response.data == null || response.data.list == null) {
                                handleLoadResult(refresh, result, pending, allPagesPartial[0], anySuccess[0]);
                                return;
                            }

                            // One full page from any belong type is enough to keep load-more
                            // going: with two types returning 10 and 3 items, allPagesPartial
                            // becomes false.
                            if (response.data.list.size() >= PAGE_SIZE) {
                                allPagesPartial[0] = false;
                            }

                            for (TemplateItemJson itemJson : response.data.list) {
                                TemplateItem item = toTemplateItem(itemJson);
                                // Invalid items convert to null and are skipped; idSet.add returns
                                // false for an id already taken, so the first reply to bring an id
                                // keeps it.
                                if (item != null && idSet.add(item.id)) {
                                    result.add(item);
                                }
                            }
                            handleLoadResult(refresh, result, pending, allPagesPartial[0], anySuccess[0]);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            handleLoadResult(refresh, result, pending, allPagesPartial[0], anySuccess[0]);
                        }
                    });
        }
    }

    // Runs once per request; only the last finished request applies the merged result
    private void handleLoadResult(boolean refresh, List<TemplateItem> result, int[] pending, boolean mergedNoMore,
                                  boolean anySuccess) {
        // Each request calls this exactly once, success or failure; the flags passed by the last
        // caller already hold every earlier update.
        pending[0] -= 1;
        if (pending[0] > 0) {
            return;
        }
        // Checked only after counting down, so detaching never leaves the counter stuck above
        // zero.
        if (!isAdded()) {
            return;
        }
        // This drops to the empty state only when every request failed and nothing is shown yet.
        // If items are already shown, an all-failed load keeps them and leaves paging as it was.
        if (!anySuccess) {
            // Undo the page raise from loadTemplates so the next load-more asks for the same page
            // again.
            if (!refresh && page > 1) {
                page -= 1;
            }
            if (items.isEmpty()) {
                showEmpty();
            } else {
                finishLoading();
            }
            return;
        }

        // Only the new batch is sorted; earlier pages stay in front, and items whose sort order
        // did not parse carry Integer.MAX_VALUE and go to the end. Collections.sort is stable, so
        // equal keys keep the order in which their replies arrived.
        Collections.sort(result, Comparator.comparingInt(o -> o.sortOrder));

        if (refresh) {
            items.clear();
        }
        items.addAll(result);
        // A successful load that brings no new items also ends paging, even when some reply was a
        // full page.
        noMoreData = mergedNoMore || result.isEmpty();
        // Runs after items is updated so a previously selected id can be matched in the new list.
        restoreSelection();
        refreshUi();
        // On the last page of a load-more the footer switches to no-more; refresh always ends
        // normally even when noMoreData is now true.
        if (refresh || !noMoreData) {
            finishLoading();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Checks keywords in a fixed order and the first match wins; a category with no known keyword
     * queries all five types.
     */
    private int[] typesForCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return ALL_TYPES;
        }
        if (category.contains("图生视频")) {
            return new int[]{1};
        }
        if (category.contains("照片跳舞")) {
            return new int[]{2};
        }
        if (category.contains("照片唱歌")) {
            return new int[]{3};
        }
        if (category.contains("数字人")) {
            return new int[]{4};
        }
        if (category.contains("图文") || category.contains("文字成片") || category.contains("图文成片")) {
            return new int[]{5};
        }
        return ALL_TYPES;
    }

    /**
     * Items lacking an id, cover or title give null and are dropped by the caller.
     */
    @Nullable
    private TemplateItem toTemplateItem(@Nullable TemplateItemJson json) {
        if (json == null
                || TextUtils.isEmpty(json.id)
                || TextUtils.isEmpty(json.coverUrl)
                || TextUtils.isEmpty(json.title)) {
            return null;
        }
        // Items whose hidden field is exactly "0" are filtered out; any other value, or none,
        // keeps the item.
        if (!TextUtils.isEmpty(json.hidden) && "0".equals(json.hidden)) {
            return null;
        }

        TemplateItem item = new TemplateItem();
        item.id = json.id;
        item.title = json.title;
        item.typeCode = json.typeCode;
        item.coverUrl = json.coverUrl;
        item.videoUrl = TextUtils.isEmpty(json.previewUrl) ? json.previewUrlAlt : json.previewUrl;
        item.description = json.description;
        item.tags = json.tags;
        // NEW wins over HOT when both flags are "1"; badgeStyle follows the same order, 1 for NEW,
        // 2 for HOT and 0 for neither.
        item.badge = "1".equals(json.isNew) ? "NEW" : ("1".equals(json.isHot) ? "HOT" : "");
        item.badgeStyle = "1".equals(json.isNew) ? 1 : ("1".equals(json.isHot) ? 2 : 0);
        item.typeLabel = getTypeLabel(json.typeCode);
        // The play marker shows when a preview URL exists or the server sets canPlay to "1";
        // playVideo still needs a URL.
        item.playable = !TextUtils.isEmpty(item.videoUrl) || "1".equals(json.canPlay);
        item.coverHeight = computeCoverHeight(json.ratio);
        item.sortOrder = parseSortOrder(json.sortOrder);
        return item;
    }

    /**
     * Maps the item's own type code to a label; codes other than 1 to 5 fall back to a generic
     * label.
     */
    private String getTypeLabel(String typeCode) {
        if ("1".equals(typeCode)) return "图生视频";
        if ("2".equals(typeCode)) return "照片跳舞";
        if ("3".equals(typeCode)) return "照片唱歌";
        if ("4".equals(typeCode)) return "数字人";
        if ("5".equals(typeCode)) return "图文成片";
        return "AI视频";
    }

    // Returns the cover height in dp, derived from a "WxH" ratio string
    private int computeCoverHeight(String ratio) {
        // Column width is the first value from Utils.getDeviceInfo minus 40dp of margins, halved
        // for two columns.
        int columnWidth = (Utils.getDeviceInfo(requireContext())[0] - Utils.dip2px(requireContext(), 40f)) / 2;
        if (!TextUtils.isEmpty(ratio) && ratio.contains("x")) {
            String[] parts = ratio.toLowerCase().split("x");
            if (parts.length == 2) {
                try {
                    float width = Float.parseFloat(parts[0]);
                    float height = Float.parseFloat(parts[1]);
                    if (width > 0 && height > 0) {
                        int heightPx = Math.round(columnWidth * (height / width));
                        // Clamped to 160..280dp in pixels; for example, a width of 1080 with 40dp
                        // at 120px gives a column of 480, a 9x16 ratio gives 853, capped at 840px,
                        // which is 280dp at density 3.
                        heightPx = Math.max(Utils.dip2px(requireContext(), 160f), Math.min(Utils.dip2px(requireContext(), 280f), heightPx));
                        return Math.round(heightPx / getResources().getDisplayMetrics().density);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Without a usable ratio, the height is picked by items.size() modulo 4; items does not
        // grow while one batch converts, so every fallback item of that batch gets the same
        // height.
        int[] fallback = new int[]{196, 242, 214, 232};
        return fallback[items.size() % fallback.length];
    }

    /**
     * Missing or non-numeric values sort last.
     */
    private int parseSortOrder(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Load-more follows noMoreData here, so a finished list stops offering it.
     */
    private void refreshUi() {
        boolean isEmpty = items.isEmpty();
        rvList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(!noMoreData);
        finishLoading();
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Keeps the current template if its id is still in the list, otherwise picks the first item,
     * or null for an empty list; the parent is told in every case.
     */
    private void restoreSelection() {
        TemplateItem target = null;
        if (!TextUtils.isEmpty(selectedTemplateId)) {
            for (TemplateItem item : items) {
                if (TextUtils.equals(item.id, selectedTemplateId)) {
                    target = item;
                    break;
                }
            }
        }
        if (target == null && !items.isEmpty()) {
            target = items.get(0);
        }
        selectedItem = target;
        selectedTemplateId = target == null ? null : target.id;
        notifyParent();
    }

    /**
     * Called on item click; it does not redraw the list, only updates the selection and informs
     * the parent.
     */
    private void setSelectedItem(TemplateItem item) {
        selectedItem = item;
        selectedTemplateId = item == null ? null : item.id;
        notifyParent();
    }

    /**
     * The selection reaches the parent only when it is an AIVideoFragment; under any other parent
     * the call does nothing.
     */
    private void notifyParent() {
        if (getParentFragment() instanceof AIVideoFragment) {
            ((AIVideoFragment) getParentFragment()).setSelectedTemplate(selectedItem);
        }
    }

    private void playVideo(TemplateItem item) {
        if (item == null || TextUtils.isEmpty(item.videoUrl)) {
            showToast("暂无可预览视频");
            return;
        }
        // startActivity throws when no app can handle the intent; that case shows a message rather
        // than crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(item.videoUrl), "video/*");
            startActivity(intent);
        } catch (Exception e) {
            showToast("当前设备无法预览视频");
        }
    }

    /**
     * Also clears the selection and tells the parent it is now null, so the parent does not keep a
     * template from the old list.
     */
    private void showEmpty() {
        items.clear();
        selectedItem = null;
        selectedTemplateId = null;
        notifyParent();
        adapter.notifyDataSetChanged();
        rvList.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(false);
        finishLoading();
    }

    @Nullable
    public TemplateItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * View-ready template built by toTemplateItem; coverHeight is in dp and sortOrder is
     * Integer.MAX_VALUE when the server value did not parse.
     */
    public static final class TemplateItem {
        public String id;
        public String title;
        public String typeCode;
        public String coverUrl;
        public String videoUrl;
        public String description;
        public List<String> tags;
        public String badge;
        public int badgeStyle;
        public String typeLabel;
        public boolean playable;
        public int coverHeight;
        public int sortOrder;
    }

    /**
     * Reads the fragment's items list directly, so every change to items must be followed by
     * notifyDataSetChanged.
     */
    private final class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_video_template, parent, false);
            return new TemplateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
            TemplateItem item = items.get(position);
            ViewGroup.LayoutParams lp = holder.coverView.getLayoutParams();
            // Sets the cover height per item before loading the image, which gives the staggered
            // columns their differing heights.
            lp.height = Utils.dip2px(holder.coverView.getContext(), item.coverHeight);
            holder.coverView.setLayoutParams(lp);

            holder.titleView.setText(item.title);
            holder.categoryView.setText(item.typeLabel);
            holder.categoryView.setVisibility(TextUtils.isEmpty(item.typeLabel) ? View.GONE : View.VISIBLE);
            holder.badgeView.setText(item.badge);
            holder.badgeView.setVisibility(TextUtils.isEmpty(item.badge) ? View.GONE : View.VISIBLE);

            // Style 0 also takes the HOT look, but its badge text is empty and the badge is hidden
            // above.
            if (item.badgeStyle == 1) {
                holder.badgeView.setBackgroundResource(R.drawable.bg_ai_video_badge_new);
                holder.badgeView.setTextColor(0xFF6CCF7B);
            } else {
                holder.badgeView.setBackgroundResource(R.drawable.bg_ai_video_badge_hot);
                holder.badgeView.setTextColor(0xFFFF6B6B);
            }

            holder.playBgView.setVisibility(item.playable ? View.VISIBLE : View.GONE);

            ImageLoader.with(holder.coverView.getContext()).asBitmap().load(item.coverUrl).into(holder.coverView);

            // Listeners are set again on every bind so a reused holder always acts on its current
            // item.
            holder.itemView.setOnClickListener(v -> {
                setSelectedItem(item);
                GravityEngineAutoTrackHelper.trackViewOnClick(v);
            });

            holder.playWrapView.setOnClickListener(v -> {
                playVideo(item);
                GravityEngineAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        final class TemplateViewHolder extends RecyclerView.ViewHolder {
            private final RoundImageView coverView;
            private final TextView titleView;
            private final TextView badgeView;
            private final TextView categoryView;
            private final View playBgView;
            private final View playWrapView;

            private TemplateViewHolder(@NonNull View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.cover_iv);
                titleView = itemView.findViewById(R.id.title_tv);
                badgeView = itemView.findViewById(R.id.badge_tv);
                categoryView = itemView.findViewById(R.id.category_tv);
                playBgView = itemView.findViewById(R.id.play_bg_iv);
                playWrapView = itemView.findViewById(R.id.play_wrap_ll);
            }
        }
    }

    private static final class TemplateListJson {
        private List<TemplateItemJson> list;
    }

    /**
     * onSuccess uses the reply only when code is 0 and data and its list are both present.
     */
    private static final class TemplateResponseJson {
        private int code;
        private TemplateListJson data;
    }

    private static final class TemplateItemJson {
        private String typeCode;
        private String id;
        private String title;
        private String hidden;
        private String status;
        private String coverUrl;
        private String coverUrlAlt;
        private String previewUrl;
        private String previewUrlAlt;
        private String width;
        private String height;
        private String ratio;
        private String duration;
        private String category;
        private String canPlay;
        private String description;
        private String sortOrder;
        private List<String> tags;
        private String isNew;
        private String isHot;
        private String videoUrl;
        private String thumbnail;
        private String name;
        private String note;
        private String extra;
        private String subtitle;
        private String level;
        private String labels;
    }
}
