/*
 * A two-pane phrase picker: the left list shows categories and the right list shows groups of
 * selectable phrases, both filled from one network request. Tapping a category scrolls the right
 * list to its type, and scrolling the right list updates the header and the left selection. While
 * the save button reads "随机", pressing it randomly selects phrases and relabels it "确定". After
 * that, or after any manual pick, a press returns the selected phrases joined by commas as "TEXT"
 * with RESULT_SAVE. Any load failure shows a toast and closes the screen.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.reflect.TypeToken;
import com.my.app.R;
import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.AiCursesBean;
import com.my.xze.network.requests.bean.NetBean2;
import com.my.xze.ui.adapter.recycler.ChannelListAdapter;
import com.my.xze.ui.adapter.recycler.CursesTypeAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AIDrawCursesActivity extends BaseActivity {

    /**
     * Result code set with the joined phrase text under the "TEXT" extra.
     */
    public final static int RESULT_SAVE = 1;

    private LinearLayout rootLayout;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private View backView;
    private GradientView saveView;
    private TextView titleView;
    private CursesTypeAdapter leftAdapter;
    private ChannelListAdapter rightAdapter;
    /**
     * Groups from every category flattened in category order; it is filled once, on a successful
     * load, and backs the right list.
     */
    private List<AiCursesBean.ListDTOX> allItems = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_curses;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar( this, rootLayout);
        setTitleBarText("描述生成器");
        leftAdapter = new CursesTypeAdapter(this);
        rightAdapter = new ChannelListAdapter(this);
        rightAdapter.setItemClickListener(data -> {
            onItemSelected(data);
        });

        // When the scroll state changes, the group at the first visible child sets the header to
        // its second name, if that name is non-empty, and sets the left selection to the typeId of
        // its first entry.
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 获取当前可见 item 的索引
                int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));

                // 处理滑动后的逻辑
                AiCursesBean.ListDTOX item = rightAdapter.getItem(firstVisibleItemPosition);
                if (!StringUtil.isEmpty(item.getSencondName())){
                    titleView.setText(item.getSencondName());
                }
                List<AiCursesBean.ListDTOX.ListDTO> list = item.getList();
                if (list != null) {
                    int typeId = list.get(0).getTypeId();
                    leftAdapter.setSelectedTypeId(typeId);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 加载典故数据
        loadCurses();
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        leftRecyclerView = view.findViewById(R.id.left_rv);
        rightRecyclerView = view.findViewById(R.id.right_rv);
        titleView = view.findViewById(R.id.rv_title_tv);
        saveView = view.findViewById(R.id.save_tv);

        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> {
            onBackClick(v);
        });

        saveView.setOnClickListener(v -> {
            onSaveClick(v);
        });
    }

    /**
     * Back finishes the screen; save either returns the selection or randomizes, decided only by
     * the button's current label.
     */
    private void onViewClicked(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.save_tv) {
            // 非随机状态时返回已选择的内容
            if (!"随机".equals(saveView.getText())) {
                Intent i = new Intent();
                String selectedText = buildSelectedText();
                i.putExtra("TEXT", selectedText);
                setResult(RESULT_SAVE, i);
                finish();
            }else {
                // 随机
                randomSelect();
            }
        }
    }


    /**
     * A manual pick updates the left list and relabels save to "确定", so the next press returns the
     * result instead of randomizing.
     */
    private void onItemSelected(AiCursesBean.ListDTOX.ListDTO item){
        // 联动更新左边
        leftAdapter.selectItem(item) ;
        saveView.setText("确定");
    }

    /**
     * nextInt(5) yields 0 to 4, so 5 to 9 picks are made, and nextInt(330) yields 0 to 329, so
     * each id falls in 12 to 341. Ids can repeat, so fewer distinct items may end up selected.
     */
    private int randomSelect() {
        // 随机选择 5 到 9 个 item
        Random random = new Random();
        int randomCount = 5 + random.nextInt(5); // 随机数量在 5 到 9 之间
        debug.log.util.DebugLog.d("随机选择的数目: " + randomCount);

        for (int i = 0; i < randomCount; i++) {
            int randomIndex = 12 + random.nextInt(330); // 随机id范围
            debug.log.util.DebugLog.d("随机数" + (i + 1) + ": " + randomIndex);
            rightAdapter.selectItemById(randomIndex);
        }
        saveView.setText("确定");

        return  randomCount;
    }

    /**
     * Walks every group and entry in adapter order and joins the content of each selected entry
     * with commas and no trailing comma; e.g. selected "A" and "B" give "A,B", and no selection
     * gives "".
     */
    private String buildSelectedText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rightAdapter.getCount(); i++) {
            AiCursesBean.ListDTOX item = rightAdapter.getItem(i);
            List<AiCursesBean.ListDTOX.ListDTO> list = item.getList();
            if (list == null) {
                continue;
            }
            for (int j = 0; j < list.size(); j++) {
                AiCursesBean.ListDTOX.ListDTO data = list.get(j);
                if (data.selected) {
                    if (builder.length() > 0) {
                        // 不是第一个就要拼接
                        builder.append(",");
                    }
                    builder.append(data.getContent());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Sends request "1018" with a JSON body holding the content field. Success requires a
     * non-empty body, code 200 and a non-empty category list, and anything else shows a toast and
     * finishes.
     */
    private void loadCurses() {

        Map<String, String> map = new HashMap<>();
        map.put("content", "zhouyu");
        HttpClient.requestChatWithRetry(this,
                "1018",
                GsonUtils.beanToJson(map),
                0, new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (!StringUtil.isEmpty(data)) {
                            NetBean2<AiCursesBean> res = GsonUtils.buildGson().fromJson(data, new TypeToken<NetBean2<AiCursesBean>>() {
                            }.getType());

                            if (res == null || res.getCode() != 200 || res.getData() == null || res.getData().isEmpty()) {
                                showToast("数据异常");
                                finish();
                                return;
                            }

                            List<AiCursesBean> categoryList = res.getData();
                            leftAdapter.setData(categoryList);


                            // A left tap marks that category and scrolls the right list to the
                            // first group with the same typeId.
                            leftAdapter.setOnItemClickListener((recyclerView, view, position) -> {
                                leftAdapter.setSelectedPosition(position);
                                rightAdapter.scrollToTypeId(leftAdapter.getItem(position).getTypeId());
                            });
                            leftRecyclerView.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                            leftRecyclerView.setAdapter(leftAdapter);

                            // Appends each category's groups in order, so the right list follows
                            // the left order.
                            for (int i = 0; i < categoryList.size(); i++) {
                                AiCursesBean item = categoryList.get(i);
                                allItems.addAll(item.getList());
                            }
                            // Layout managers and adapters are attached only after the data
                            // arrives, so both lists stay empty until then.
                            rightAdapter.setData(allItems);
                            rightRecyclerView.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                            rightRecyclerView.setAdapter(rightAdapter);

                        } else {
                            showToast("数据异常");
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        showToast("数据异常");
                        finish();
                    }

                });
    }


    private void onBackClick(View v) {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }
}
