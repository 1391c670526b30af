/*
 * Implements a template search screen: a keyword box, a panel of saved history and fixed hot
 * words, and a two-column result grid that takes that panel's place. Every search, whether typed,
 * sent from the keyboard or picked from a tag, goes through performSearch. It trims the text,
 * moves it to the front of a JSON history kept in preferences and capped at eight entries, and
 * requests the first page of matches over HTTP. Matches are copied into one list that the adapter
 * shares. Failures and empty or incomplete replies fall back to the word panel with a toast, and
 * tapping a result opens a screen chosen by the item's belongtype.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.api.request.HttpClient;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.requests.bean.AIDrawDataItem;
import com.my.xze.network.requests.bean.AIDrawListRsp;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.TemplateSearchConfig;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.widget.CircleImageView;
import com.my.xze.widget.FlowLayout;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.AIDrawActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields are null until initView calls bindViews, so every method that touches them must
 * run after that call.
 */
public class SearchDrawTemplateActivity extends BaseActivity {

    /**
     * Number of items asked for in each request; only page 1 is ever requested here.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Upper bound on stored history entries; saveHistoryKeyword trims anything past this.
     */
    private static final int HISTORY_MAX_SIZE = 8;
    private static final String SQUARE_RATIO = "1024:1024";
    private static final String PORTRAIT_RATIO = "768:1024";
    /**
     * Preferences key under which the history is stored as a JSON array of strings.
     */
    private static final String HISTORY_KEY = "search_draw_template_history";
    private final List<String> hotWords = Arrays.asList(
            "古风写真", "疯狂动物城", "宣传海报", "头像", "拼豆", "合影");
    private final Map<String, TemplateSearchConfig> templateConfigs = new HashMap<>();
    /**
     * The same list instance is handed to SearchResultAdapter, so it is cleared and refilled in
     * place and never replaced.
     */
    private final List<AIDrawDataItem> resultItems = new ArrayList<>();
    private View topBarLayout;
    private EditText searchEditText;
    private FlowLayout historyFlowLayout;
    private View historySection;
    private TextView clearTextView;
    private RecyclerView resultRecyclerView;
    private GridLayout hotGrid;
    private LinearLayout searchWordsLayout;
    private LinearLayout searchResultLayout;
    private SearchResultAdapter resultAdapter;

    @NonNull
    private List<String> loadSearchHistory() {
        // A missing key yields the empty default, and the method then returns an empty list rather
        // than null.
        String raw = (String) SPUtils.get(HISTORY_KEY, "");
        if (TextUtils.isEmpty(raw)) {
            return new ArrayList<>();
        }
        List<String> list = GsonUtils.jsonToList(raw, String.class);
        // Unparseable stored text also ends up here, so callers always get a mutable, non-null
        // list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void saveHistory(List<String> historyList) {
        SPUtils.put(HISTORY_KEY, GsonUtils.beanToJson(historyList));
    }

    private void saveHistoryKeyword(String keyword) {
        List<String> oldHistory = loadSearchHistory();
        // Removing the keyword first keeps entries unique and moves a repeated search to the
        // front. For example, searching "c" over [a, b, c] gives [c, a, b].
        oldHistory.remove(keyword);
        oldHistory.add(0, keyword);
        List<String> newHistory;
        // With eight stored entries, a new keyword makes nine, and the last (oldest) one is
        // dropped. Copying the subList gives a standalone list of exactly eight entries.
        if (oldHistory.size() > HISTORY_MAX_SIZE) {
            newHistory = new ArrayList<>(oldHistory.subList(0, HISTORY_MAX_SIZE));
        } else {
            newHistory = oldHistory;
        }
        saveHistory(newHistory);
    }

    private void initTemplateConfigs() {
        templateConfigs.clear();
        templateConfigs.put("涂鸦风", new TemplateSearchConfig(9, PORTRAIT_RATIO));
        templateConfigs.put("写真", new TemplateSearchConfig(11, PORTRAIT_RATIO));
        templateConfigs.put("古风写真", new TemplateSearchConfig(11, PORTRAIT_RATIO));
        templateConfigs.put("疯狂动物城", new TemplateSearchConfig(13, PORTRAIT_RATIO));
        templateConfigs.put("宣传海报", new TemplateSearchConfig(2, PORTRAIT_RATIO));
        templateConfigs.put("头像", new TemplateSearchConfig(3, SQUARE_RATIO));
        templateConfigs.put("拼豆", new TemplateSearchConfig(7, PORTRAIT_RATIO));
        templateConfigs.put("合影", new TemplateSearchConfig(11, PORTRAIT_RATIO));
    }

    private void showResults(List<AIDrawDataItem> result) {
        // An empty reply is treated like a failure: it returns to the word panel and shows the
        // empty-result toast.
        if (result.isEmpty()) {
            showEmptyResult();
            return;
        }
        searchWordsLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        // The list is refilled in place because the adapter holds a reference to it, and the full
        // notify then redraws every cell.
        resultItems.clear();
        resultItems.addAll(result);
        resultAdapter.notifyDataSetChanged();
    }

    private void setupResultList() {
        resultAdapter = new SearchResultAdapter(resultItems);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        resultRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Offsets assume the two-column grid set above: an even position is the left
                // column and an odd one is the right.
                int position = parent.getChildAdapterPosition(view);
                int gap = dpToPx(10);
                int spanIndex = position % 2;

                // Each column gives up half of the 10dp gap on its inner side, so the columns sit
                // a full gap apart with no outer margin. Position 3, for example, gets gap/2 on
                // the left, 0 on the right and a full gap on top.
                outRect.left = spanIndex == 0 ? 0 : gap / 2;
                outRect.right = spanIndex == 0 ? gap / 2 : 0;
                // Only the first row, positions 0 and 1, gets no top spacing.
                outRect.top = position < 2 ? 0 : gap;
                outRect.bottom = 0;
            }
        });
        resultRecyclerView.setAdapter(resultAdapter);
        // Resets to the word panel now that the adapter exists, so its notify call actually runs.
        showSearchWords();
    }

    private void setupSearchInput() {
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Either the keyboard's search action or a hardware Enter press starts a search. Only
            // the key-down event counts, so the matching key-up is not consumed and does not
            // search a second time.
            boolean imeSearch = actionId == EditorInfo.IME_ACTION_SEARCH;
            boolean enterKey = event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (imeSearch || enterKey) {
                performSearch(v.getText().toString());
                return true;
            }
            return false;
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing never triggers a search. Only when the box becomes empty, or holds only
                // spaces, does the screen go back to the word panel and drop the results.
                String keyword = s == null ? "" : s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showSearchWords();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showSearchWords() {
        searchWordsLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        resultItems.clear();
        // The null check covers text changes that arrive before setupResultList has created the
        // adapter, since initView sets up the input listeners first.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    private void performSearch(String keyword) {
        // Tag clicks and keyboard searches both arrive here, so trimming and the empty check apply
        // to every entry point.
        String searchKeyword = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            showToast("请输入模板关键词");
            return;
        }
        // Writes the trimmed or tapped word into the box. The watcher sees non-empty text and
        // leaves the panels alone, and the cursor is then placed at the end.
        searchEditText.setText(searchKeyword);
        searchEditText.setSelection(searchKeyword.length());
        // History is saved and redrawn before the request, so a search that fails or returns
        // nothing is still recorded.
        saveHistoryKeyword(searchKeyword);
        refreshHistory();
        hideKeyboard(searchEditText);
        searchTemplates(searchKeyword);
    }

    private void searchTemplates(String keyword) {
        Map<String, Object> params = new HashMap<>();
        // Always the first page at PAGE_SIZE items. Results from an earlier search are replaced,
        // not appended.
        params.put("page", 1);
        params.put("pagesize", PAGE_SIZE);
        params.put("keyword", keyword);
        String json = GsonUtils.beanToJson(params);
        HttpClient.requestVideoSynth(this, "1259", params, new ApiCallback() {
            @Override
            public void onFailed(String msg) {
                showEmptyResult();
            }

            @Override
            public void onSuccess(String json) {
                AIDrawListRsp rsp = GsonUtils.jsonToBean(json, AIDrawListRsp.class);
                // A null response, data object or list all count as no results. An empty but
                // non-null list reaches showResults, which treats it the same way.
                if (rsp != null && rsp.getData() != null && rsp.getData().getList() != null) {
                    List<AIDrawDataItem> list = rsp.getData().getList();
                    showResults(list);
                } else {
                    showEmptyResult();
                }
            }
        });
    }

    private void showEmptyResult() {
        showSearchWords();
        showToast("搜索结果为空");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_draw_template;
    }

    @Override
    protected void initView() {
        // Views must be bound first because every later step reads the view fields. The input
        // listeners are attached before the result list exists, which is why showSearchWords
        // checks for a null adapter.
        bindViews();
        initTemplateConfigs();
        setTitleBarText("模板");
        applyImmersionBarFits(topBarLayout, true);
        setupSearchInput();
        setupResultList();
        refreshHistory();
        loadHotWords();
        clearTextView.setOnClickListener(v -> {
            clearHistory();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        // The keyboard request is posted to run 220 ms later on the view's message queue, after
        // initView has returned.
        searchEditText.postDelayed(() -> showKeyboard(), 220);
        searchWordsLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        topBarLayout = findViewById(R.id.top_bar_ll);
        searchEditText = findViewById(R.id.search_et);
        clearTextView = findViewById(R.id.clear_tv);
        historyFlowLayout = findViewById(R.id.history_grid);
        historySection = findViewById(R.id.history_section_ll);
        hotGrid = findViewById(R.id.hot_grid);
        resultRecyclerView = findViewById(R.id.result_rv);
        searchWordsLayout = findViewById(R.id.search_words_ll);
        searchResultLayout = findViewById(R.id.search_result_ll);
    }

    private void refreshHistory() {
        List<String> historyList = loadSearchHistory();
        boolean hasHistory = !historyList.isEmpty();
        // The whole history section and its clear button are hidden together when nothing is
        // stored.
        historySection.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        clearTextView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        historyFlowLayout.removeAllViews();
        if (!hasHistory) {
            return;
        }
        renderHistoryTags(historyList);
    }

    private void renderHistoryTags(List<String> historyList) {
        historyFlowLayout.removeAllViews();
        for (String word : historyList) {
            TextView tag = createTagView(word, true);
            ViewGroup.MarginLayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The flow layout tags use plain margin params with a 10dp gap to the right and below
            // each tag.
            layoutParams.rightMargin = dpToPx(10);
            layoutParams.bottomMargin = dpToPx(10);
            tag.setLayoutParams(layoutParams);
            tag.setOnClickListener(v -> onHistoryTagClicked(word, v));
            historyFlowLayout.addView(tag);
        }
    }

    private void clearHistory() {
        // Clearing saves an empty JSON list rather than removing the key. Both cases load back as
        // an empty list.
        saveHistory(new ArrayList<>());
        refreshHistory();
    }

    private void loadHotWords() {
        fillTagGrid(hotGrid, hotWords, false);
    }

    private void fillTagGrid(GridLayout gridLayout, List<String> words, boolean isHistory) {
        gridLayout.removeAllViews();
        for (String word : words) {
            TextView tag = createTagView(word, isHistory);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // For hot words, a width of 0 with a column weight of 1 makes the grid's columns split
            // the row equally. History-style tags keep their natural width instead.
            layoutParams.width = isHistory ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.columnSpec = isHistory
                    ? GridLayout.spec(GridLayout.UNDEFINED)
                    : GridLayout.spec(GridLayout.UNDEFINED, 1f);
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
            layoutParams.setMargins(0, 0, isHistory ? dpToPx(10) : 0, dpToPx(isHistory ? 10 : 12));
            tag.setLayoutParams(layoutParams);
            // Both branches send clicks to onHotTagClicked, which runs the same search as a
            // history tag.
            tag.setOnClickListener(v -> onHotTagClicked(word, v));
            gridLayout.addView(tag);
        }
    }

    @NonNull
    private TextView createTagView(String text, boolean history) {
        TextView textView = new TextView(this);
        textView.setText(text);
        // Long words are kept to one line and cut off with an ellipsis at the end.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // History tags get a background drawable and padding. Hot words stay plain text in a
        // different grey.
        if (history) {
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#FF858585"));
            textView.setBackgroundResource(R.drawable.bg_search_draw_template_history_tag);
            textView.setPadding(dpToPx(14), dpToPx(6), dpToPx(14), dpToPx(6));
        } else {
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#FF666666"));
        }
        return textView;
    }

    private void onHistoryTagClicked(String text, View v) {
        // The search runs before the click is tracked, so the tapped word also becomes the newest
        // history entry.
        performSearch(text);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onHotTagClicked(String text, View v) {
        performSearch(text);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Cases "2" and "6" copy the same seven fields into a WanCyBean item and launch through a
     * static helper, so the intent built here goes unused for them. Cases "3" and "5" open the
     * same wallpaper screen with "type" set to 2 and 1, and case "4" passes only the prompt.
     */
    private void openTemplate(AIDrawDataItem item) {
        Intent intent = new Intent();

        // A null getBelongtype() is treated as an empty string. Any value
        // not listed opens AIDrawActivity with only the prompt.
        switch (item.getBelongtype() == null ? "" : item.getBelongtype()) {
            case "2":
                WanCyBean.ItemChuangyiList wanCyBeanNew = new WanCyBean.ItemChuangyiList();
                wanCyBeanNew.setBelongtype(item.getBelongtype());
                wanCyBeanNew.setCoverurl(item.getCoverurl());
                wanCyBeanNew.setId(item.getId());
                wanCyBeanNew.setName(item.getName());
                wanCyBeanNew.setPrompt(item.getPrompt());
                wanCyBeanNew.setResulturl(item.getResulturl());
                wanCyBeanNew.setTypeid(item.getTypeid());
                AIDrawHbActivity.startWithItem(this, wanCyBeanNew);
                break;

            case "3":
                intent.setClass(this, AIWallpaperActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("prompt",item.getPrompt());
                startActivity(intent);
                break;

            case "4":
                intent.setClass(this, AILogoDesignActivity.class);
                intent.putExtra("prompt",item.getPrompt());
                startActivity(intent);
                break;

            case "5":
                intent.setClass(this, AIWallpaperActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("prompt",item.getPrompt());
                startActivity(intent);
                break;

            case "6":
                WanCyBean.ItemChuangyiList wanCyBean = new WanCyBean.ItemChuangyiList();
                wanCyBean.setBelongtype(item.getBelongtype());
                wanCyBean.setCoverurl(item.getCoverurl());
                wanCyBean.setId(item.getId());
                wanCyBean.setName(item.getName());
                wanCyBean.setPrompt(item.getPrompt());
                wanCyBean.setResulturl(item.getResulturl());
                wanCyBean.setTypeid(item.getTypeid());
                AIDrawWanActivity.startWithTemplate(this, wanCyBean);
                break;
            default:
                // Only the prompt is carried over, wrapped in a DataInfo under the "key" extra.
                AiDrawInfo2.DataInfo ffffff = new AiDrawInfo2.DataInfo();
                ffffff.setPrompt(item.getPrompt());
                intent.setClass(this, AIDrawActivity.class);
                intent.putExtra("key", ffffff);
                startActivity(intent);
                break;
        }
    }

    private void showKeyboard() {
        // Focus has to be on the box before the soft keyboard is requested for it.
        searchEditText.requestFocus();
        showSoftInput(searchEditText);
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, which gives 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads directly from the activity's resultItems list, so the activity must call a notify
     * method after every change to that list.
     */
    private final class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
        private final List<AIDrawDataItem> items;

        SearchResultAdapter(List<AIDrawDataItem> items) {
            this.items = items;
        }

        @Override
        @NonNull
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_draw_template_result, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            AIDrawDataItem item = items.get(position);
            // The result image URL, not the cover URL, is loaded as a bitmap into the circular
            // thumbnail.
            ImageLoader.with(holder.thumbView.getContext())
                    .asBitmap()
                    .load(item.getResulturl())
                    .into(holder.thumbView);
            holder.titleView.setText(item.getName());
            // The listener captures the item bound at this moment and is replaced on every rebind,
            // so a recycled cell always opens its current item.
            holder.itemView.setOnClickListener(v -> {
                openTemplate(item);
                GravityEngineAutoTrackHelper.trackViewOnClick(v);

            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the thumbnail and title views once per inflated cell so that binding does not
         * search the view tree again.
         */
        final class ResultViewHolder extends RecyclerView.ViewHolder {
            private final CircleImageView thumbView;
            private final TextView titleView;

            private ResultViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.result_iv);
                titleView = itemView.findViewById(R.id.title_tv);
            }
        }
    }
}
