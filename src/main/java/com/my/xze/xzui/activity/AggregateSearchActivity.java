/*
 * Drives a search screen where typed or picked text filters three lazily built feature lists (AI
 * creation, private assistant, work) and shows them in place of a grid of trending terms. Each
 * text change, trending tap or search button tap runs updateSearchResults, which calls the three
 * filter methods in turn. On the first non-empty query, each filter builds its adapter from
 * PromptManager data; every call then filters that adapter and shows or hides its own header and
 * list. If any section matches, the results scroll view replaces the trending block; otherwise the
 * trending block returns. Item taps open other activities chosen by promptId, or open a chat
 * screen.
 */
package com.my.xze.xzui.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.interfaces.ActivityCallback;
import com.my.app.R;
import com.my.xze.config.PromptManager;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.ui.adapter.recycler.AiCreationAdapter;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;
import com.my.xze.ui.adapter.recycler.PrivateAssistantAdapter;
import com.my.xze.ui.adapter.recycler.TrendingSearchAdapter;
import com.my.xze.ui.adapter.recycler.WorkAdapter;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.ConfirmDialog3;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.creater.ChatActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.activity.home.CompareActivity;
import com.my.xze.xzui.activity.home.PhotoWriteActivity;
import com.my.xze.xzui.activity.home.TextProofreadActivity;
import com.my.xze.xzui.activity.movie.MovieActivity;
import com.my.xze.xzui.activity.tools.CameraActivity3;
import debug.log.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 综合搜索页
 */
public class AggregateSearchActivity extends BaseActivity implements ActivityCallback {

    private RecyclerView trendingSearchRv;
    private RecyclerView aiCreationRv;
    private TrendingSearchAdapter trendingSearchAdapter;
    private NestedScrollView searchResultLayout;
    private TextView aiCreationTv;
    private TextView trendingSearchTv;
    private TextView workTv;
    private WorkAdapter workAdapter;
    private RecyclerView workRv;
    private TextView privateAssistantTv;
    private RecyclerView privateAssistantRv;
    private PrivateAssistantAdapter privateAssistantAdapter;
    private View searchButton;
    private EditText searchEditText;
    /**
     * Sort entries parsed from PromptManager's sort JSON on the first non-empty query. It stays
     * null until then and, once set, is never reloaded, so the AI creation adapter is built only
     * once.
     */
    List<SortInfo> sortList;
    /**
     * Copy of PromptManager's tools. It is rebuilt, together with its adapter, whenever it is null
     * or empty at query time.
     */
    private List<ToolsBean> privateAssistantList = null;

    /**
     * Copy of PromptManager's sort infos for the work section. It is rebuilt with its adapter
     * under the same null-or-empty rule as the assistant list.
     */
    private List<SortInfo> workList = null;

    /**
     * Looks up every widget from the given root, so it must run before any filter or visibility
     * method touches these fields; initView passes the window's decor view.
     */
    private void bindViews(View view) {
        trendingSearchTv = view.findViewById(R.id.trending_search_tv);
        trendingSearchRv = view.findViewById(R.id.trending_search_rv);
        searchEditText = view.findViewById(R.id.search_et);
        searchResultLayout = view.findViewById(R.id.search_result_ll);
        aiCreationTv = view.findViewById(R.id.ai_creation_tv);
        aiCreationRv = view.findViewById(R.id.rv_ai_creation);
        privateAssistantTv = view.findViewById(R.id.private_assistant_tv);
        privateAssistantRv = view.findViewById(R.id.private_assistant_rv);
        workTv = view.findViewById(R.id.work_tv);
        workRv = view.findViewById(R.id.work_rv);
        searchButton = view.findViewById(R.id.search_tv);
        searchButton.setOnClickListener(v -> onSearchClick(v));
    }


    /**
     * Copies the tapped trending term into the search box and runs the search for it.
     */
    private void onTrendingItemClick(RecyclerView recyclerView, View view, int position) {
        if (trendingSearchAdapter.getData() == null) {
            return;
        }
        String text = trendingSearchAdapter.getData().get(position);
        // setText already fires the text watcher, which runs updateSearchResults on its own.
        searchEditText.setText(text);
        int len = searchEditText.getText().toString().length();
        // Puts the cursor after the last character; for example, a four-character term gives
        // selection 4.
        searchEditText.setSelection(len);
        // Switches to the results view first; updateSearchResults below may switch back to
        // trending if nothing matches.
        setResultVisible(false);
        updateSearchResults();
    }

    /**
     * Opens the screen for a tapped work entry. promptId "-1" and "-2" go to fixed screens with no
     * extras; any other id opens CreaterActivity with the entry's title, promptId, creaters and,
     * when present, its examples.
     */
    private void onWorkItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        SortInfo sortBean = workAdapter.getItem(i);
        DebugLog.log(GsonUtils.beanToJson(sortBean));
        Intent intent = new Intent();
        if ("-1".equals(sortBean.promptId)) {
            intent.setClass(this, TextProofreadActivity.class);
        } else if ("-2".equals(sortBean.promptId)) {
            intent.setClass(this, AIDrawImageToTextActivity.class);
        } else {
            intent.setClass(this, CreaterActivity.class);
            intent.putExtra("title", sortBean.title);
            intent.putExtra("promptId", sortBean.promptId);
            // The list is cast to Serializable so it can be carried as an intent extra.
            intent.putExtra("creaters", (Serializable) sortBean.creaters);

            List<ExampleBean> exampleBeans = sortBean.example;
            if (exampleBeans != null) {
                // Examples are added only when non-null, so the target screen gets no "examples"
                // extra at all for entries without them.
                intent.putExtra("examples", (Serializable) exampleBeans);
            }
        }
        // The analytics event is sent on every branch, including the two fixed screens.
        UmengUtil.exportEvent("工作", sortBean.title);
        startActivity(intent);
    }


    /**
     * Routes the search button tap through onViewClicked and then reports the click to the
     * tracking helper.
     */
    private void onSearchClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 过滤并更新结果
     */
    private void updateSearchResults() {
        // All three filters are called unconditionally, not short-circuited, because each one also
        // sets its own section's visibility. For example, if only work matches, the AI creation
        // and assistant sections hide themselves and the results view is still shown.
        boolean aiCreationResults = filterAiCreation();
        boolean privateAssistantResults = filterPrivateAssistant();
        boolean workResults = filterWork();

        if (aiCreationResults || privateAssistantResults || workResults) {
            setResultVisible(false);
        } else {
            // No section matched, so the trending block comes back. The toast fires only for a
            // non-empty query, so clearing the box just shows trending silently.
            setResultVisible(true);
            String text = searchEditText.getText().toString();
            if (!StringUtil.isEmpty(text)) {
                showToast("结果为空");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aggregate_search;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        hideKeyboard(this);
    }

    /**
     * Opens the screen for a tapped AI creation entry. promptIds "-1" to "-5" each map to a fixed
     * activity, and any other id opens CreaterActivity with the entry's details.
     */
    private void onAiCreationItemClick(RecyclerView recyclerView1, View view1, int position) {
        Intent intent = new Intent();
        SortInfo sortBean = aiCreationAdapter.getItem(position);
        if ("-1".equals(sortBean.promptId)) {
            intent.setClass(this, MovieActivity.class);
        } else if ("-2".equals(sortBean.promptId)) {
            //绘图成文
            intent.setClass(this, AIDrawImageToTextActivity.class);
        } else if ("-3".equals(sortBean.promptId)) {
            // For "-3" the camera permission is checked first. Without it, the user is sent to the
            // permission flow with a reason string and nothing is started, so the tap must be
            // repeated after granting.
            if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                ArrayList<String> noPermissionList = new ArrayList<>();
                noPermissionList.add("相机权限用于打开相机拍摄照片");
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(Manifest.permission.CAMERA);
                Utils.goPermission(this, noPermissionList, arrayList);
                return;
            }
            // Stores "refuse_camera" as true only on the path where camera permission is already
            // granted.
            SPUtils.put("refuse_camera", true);
            intent.setClass(this, PhotoWriteActivity.class);
        } else if ("-4".equals(sortBean.promptId)) {
            intent.setClass(this, CameraActivity3.class);
        } else if ("-5".equals(sortBean.promptId)) {
            //对比页
            intent.setClass(this, CompareActivity.class);
        } else {
            intent.setClass(this, CreaterActivity.class);
            intent.putExtra("title", sortBean.title);
            intent.putExtra("promptId", sortBean.promptId);
            intent.putExtra("creaters", (Serializable) sortBean.creaters);

            List<ExampleBean> exampleBeans = sortBean.example;
            if (exampleBeans != null) {
                intent.putExtra("examples", (Serializable) exampleBeans);
            }
        }
        startActivity(intent);
    }

    /**
     * 过滤AI创作
     */
    private boolean filterAiCreation() {
        // For an empty query the section is hidden and false is returned without building the
        // adapter.
        String text = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            // The first non-empty query builds the adapter from the sort JSON; later queries reuse
            // it and only refilter.
            if (sortList == null) {
                String json = PromptManager.getInstance().getSortJson();
                // The JSON is parsed as a single SortInfo object and its sorts field is taken as
                // the list.
                sortList = new Gson().fromJson(json, SortInfo.class).sorts;
                aiCreationAdapter = new AiCreationAdapter(this);
                aiCreationAdapter.setData(sortList);
                aiCreationAdapter.setOnItemClickListener((adapter, view, position) -> onAiCreationItemClick(adapter, view, position));
                aiCreationRv.setAdapter(aiCreationAdapter);
                // Lays the creation cards out in a two-column grid.
                aiCreationRv.setLayoutManager(new GridLayoutManager(this, 2));
            }
            // Filtering happens inside the adapter, which was given the full list above; the match
            // count is read back through getDataCount.
            aiCreationAdapter.filter(text);
            if (aiCreationAdapter.getDataCount() > 0) {
                aiCreationRv.setVisibility(View.VISIBLE);
                aiCreationTv.setVisibility(View.VISIBLE);
                return true;
            } else {
                aiCreationRv.setVisibility(View.GONE);
                aiCreationTv.setVisibility(View.GONE);
            }
        } else {
            aiCreationRv.setVisibility(View.GONE);
            aiCreationTv.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Created lazily in filterAiCreation and read by onAiCreationItemClick; it is null until the
     * first non-empty query.
     */
    AiCreationAdapter aiCreationAdapter;

    /**
     * true shows the trending header and grid and hides the results scroll view; false does the
     * reverse, so the two blocks never show together.
     */
    private void setResultVisible(boolean b) {
        if (b) {
            trendingSearchTv.setVisibility(View.VISIBLE);
            trendingSearchRv.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
        } else {
            trendingSearchTv.setVisibility(View.GONE);
            trendingSearchRv.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 过滤秘书
     */
    private boolean filterPrivateAssistant() {
        // A non-empty stored protectionMinors value skips the whole section and reports no
        // matches.
        String mode = (String) com.my.xze.utils.SPUtils.get("protectionMinors", "");
        if (!StringUtil.isEmpty(mode)) {
            return false;
        }

        String key = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(key)) {
            // The list is rebuilt only when it is null or empty, so an empty tool list from
            // PromptManager is fetched again on the next query.
            if (privateAssistantList == null || privateAssistantList.isEmpty()) {
                privateAssistantList = new ArrayList<>();
                List<ToolsBean> list = PromptManager.getInstance().getTools();
                privateAssistantList.addAll(list);
                String appChannel = com.my.xze.utils.Utils.getAppChannel();
                // For the "jlad" channel the first tool titled 医疗顾问 is removed. The break stops
                // after one removal, so shifting indexes after remove never skip an entry.
                if ("jlad".equals(appChannel)) {
                    for (int i = 0; i < privateAssistantList.size(); i++) {
                        if (privateAssistantList.get(i).title.equals("医疗顾问")) {
                            privateAssistantList.remove(i);
                            break;
                        }
                    }
                }
                privateAssistantAdapter = new PrivateAssistantAdapter(this);
                privateAssistantAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView1, View view1, int position) {
                        // The mode is read again at tap time, since it may have changed after the
                        // adapter was built. When it is set, a dialog explains the block and no
                        // screen opens.
                        String m = (String) com.my.xze.utils.SPUtils.get("protectionMinors", "");
                        if (!StringUtil.isEmpty(m)) {
                            AlertDialogHelper.showAlertDialog(AggregateSearchActivity.this, new ConfirmDialog3.ConfirmDialogListener() {
                                @Override
                                public void onDialogCancel() {

                                }

                                @Override
                                public void onDialogConfirm() {

                                }
                            }, "青少年保护模式下该功能不能使用。如果您是家长，可通过【我的-设置】页面关闭青少年保护模式。");
                            return;
                        }
                        TextBean text = (ToolsBean) privateAssistantAdapter.getItem(position);
                        // The chat screen gets the tool's title under "TITLE" and the whole bean
                        // under "TEXT".
                        Intent intent = new Intent(AggregateSearchActivity.this, ChatActivity.class);
                        intent.putExtra("TITLE", text.title);
                        intent.putExtra("TEXT", text);
                        startActivity(intent);
                    }
                });
                privateAssistantAdapter.setOnItemChildClickListener(R.id.collect_iv, new BaseGroupAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerView recyclerView, View view, int position) {
                        // Favouriting requires login; a logged-out user is sent to the login flow
                        // and the state is left unchanged.
                        if (!UserSession.getInstance().isLogin()) {
                            Utils.goLogin(AggregateSearchActivity.this);
                            return;
                        }
                        TextBean text = (TextBean) privateAssistantAdapter.getItem(position);
                        // Toggles the local selected flag and the matching PromptManager
                        // collection entry by id, so the icon and the stored favourites change
                        // together.
                        if (text.selected) {
                            text.selected = false;
                            PromptManager.getInstance().removeCollect(text.id);
                        } else {
                            text.selected = true;
                            PromptManager.getInstance().addCollect(text.id);
                        }
                        privateAssistantAdapter.notifyItemChanged(position);
                        // Broadcasts a refresh tagged "sort_assistant_collect" so other
                        // subscribers can update their favourite state.
                        RxBus.get().post("refresh", new RefreshEvent("sort_assistant_collect"));
                    }
                });
                privateAssistantAdapter.setOnItemLongClickListener(new BaseGroupAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView1, View view1, int position) {
                        // Returning false leaves long presses unconsumed.
                        return false;
                    }
                });
                privateAssistantAdapter.setData(privateAssistantList);
                privateAssistantRv.setAdapter(privateAssistantAdapter);
                // Assistants are shown as a single-column vertical list.
                privateAssistantRv.setLayoutManager(new LinearLayoutManager(this));
            }
            privateAssistantAdapter.filter(key);
            // Unlike the AI creation section, matches here are counted through getData, with a
            // null check.
            if (privateAssistantAdapter.getData() != null && privateAssistantAdapter.getData().size() > 0) {
                privateAssistantRv.setVisibility(View.VISIBLE);
                privateAssistantTv.setVisibility(View.VISIBLE);
                return true;
            } else {
                privateAssistantRv.setVisibility(View.GONE);
                privateAssistantTv.setVisibility(View.GONE);
            }
        } else {
            privateAssistantRv.setVisibility(View.GONE);
            privateAssistantTv.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Only the search button's id triggers a search; any other view passed here does nothing.
     */
    private void onViewClicked(View view) {
        if (view.getId() == R.id.search_tv) {
            updateSearchResults();
        }
    }


    /**
     * 过滤工作
     */
    private boolean filterWork() {
        String text = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            // Uses the same lazy build rule as the assistant list: it is reloaded from
            // PromptManager whenever the list is null or empty.
            if (workList == null || workList.isEmpty()) {
                workList = new ArrayList<>();
                workList.addAll(PromptManager.getInstance().getSortInfos());

                final String appChannel = com.my.xze.utils.Utils.getAppChannel();
                // Applies the same single-entry 医疗顾问 removal for the "jlad" channel as the
                // assistant section.
                if ("jlad".equals(appChannel)) {
                    for (int i = 0; i < workList.size(); i++) {
                        if (workList.get(i).title.equals("医疗顾问")) {
                            workList.remove(i);
                            break;
                        }
                    }
                }
                workAdapter = new WorkAdapter();
                workAdapter.setData(workList);
                workAdapter.setOnItemClickListener((adapter, view1, position) -> onWorkItemClick(adapter, view1, position));
                workRv.setAdapter(workAdapter);
                workRv.setLayoutManager(new GridLayoutManager(this, 2));
            }

            workAdapter.filter(text);
            if (workAdapter.getData() != null && workAdapter.getData().size() > 0) {
                workRv.setVisibility(View.VISIBLE);
                workTv.setVisibility(View.VISIBLE);
                return true;
            } else {
                workRv.setVisibility(View.GONE);
                workTv.setVisibility(View.GONE);
            }
        } else {
            workRv.setVisibility(View.GONE);
            workTv.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    protected void initView() {
        // Views are bound before anything else here because the adapters and the text watcher
        // below use these fields.
        bindViews(getWindow().getDecorView());
        applyImmersionBarOnView(findViewById(R.id.m_root_ll));
        setTitleBarText("搜索功能");
        initBackButton();

        // 热门搜索
        final String[] stringArray = getResources().getStringArray(R.array.trending_search);
        trendingSearchAdapter = new TrendingSearchAdapter(this);
        trendingSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            onTrendingItemClick(adapter, view, position);
        });
        trendingSearchAdapter.setData(Arrays.asList(stringArray));
        trendingSearchRv.setAdapter(trendingSearchAdapter);
        trendingSearchRv.setLayoutManager(new GridLayoutManager(this, 4));


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the box is cleared, trending is shown at once. updateSearchResults then
                // hides every section and keeps trending, since an empty query matches nothing.
                if (s.length() < 1) {
                    setResultVisible(true);
                }
                updateSearchResults();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
