package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.config.PromptManager;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.ui.adapter.recycler.SortAdapter;
import com.my.xze.utils.UmengUtil;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.creater.CreaterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the year-end page (0 职场, 1 生活, 2 教育): the year-end tools of that tab, tools and
 * sub-tools of the prompt table whose category is 11 + the tab's index. A tap opens the tool's form.
 */
public class YearEndSortFragment extends BaseFragment {

    private static final String ARG_INDEX = "index";
    /** The prompt table's category of the first year-end tab. */
    private static final int YEAR_END_TYPE = 11;

    private SortAdapter adapter;

    public static YearEndSortFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        YearEndSortFragment fragment = new YearEndSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.m_sort_rv);
        List<SortInfo> sorts = sortsOf(YEAR_END_TYPE + requireArguments().getInt(ARG_INDEX));
        adapter = new SortAdapter();
        adapter.setList(sorts);
        adapter.setOnItemClickListener((a, v, position) -> onSortClick(v, position));
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.m_empty_tv).setVisibility(sorts.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private static List<SortInfo> sortsOf(int type) {
        List<SortInfo> sorts = new ArrayList<>();
        for (SortInfo info : PromptManager.getInstance().getSortInfos()) {
            if (info.type == type) {
                sorts.add(info);
            }
            if (info.sorts != null) {
                for (SortInfo sub : info.sorts) {
                    if (sub.type == type) {
                        sorts.add(sub);
                    }
                }
            }
        }
        return sorts;
    }

    private void onSortClick(View view, int position) {
        SortInfo info = adapter.getItem(position);
        Intent intent = new Intent(requireContext(), CreaterActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        intent.putExtra("creaters", (Serializable) info.creaters);
        if (info.example != null) {
            intent.putExtra("examples", (Serializable) info.example);
        }
        startActivity(intent);
        UmengUtil.exportEvent("年终专题", info.title);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
