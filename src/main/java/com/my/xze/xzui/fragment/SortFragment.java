/*
 * Lists the prompt tools whose type matches the "type" argument and opens the chosen one's form.
 * onCreateView filters PromptManager's list through sorts, shows the result in a SortAdapter and
 * toggles the empty text. A tap builds an intent by class name, starts it, and then calls
 * onSortOpened, which posts a save_history RefreshEvent. sorts and onSortOpened are protected, so
 * a subclass can change the list or the follow-up.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.config.PromptManager;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.ui.adapter.recycler.SortAdapter;
import com.my.xze.utils.rxbus.EventAction;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category page of the writing tools: the prompt table's tools of that category (0 lists them
 * all) in a two-column grid. A tap opens the tool's form with its prompt, fields and examples (the
 * work screen "-1" opens proofreading).
 */
public class SortFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";
    /** The tool form screen; it is opened by name, as Utils opens the screens it names. */
    static final String CREATER_ACTIVITY = "com.my.xze.xzui.activity.creater.CreaterActivity";
    /** The work screen "-1" (文本校对), as WorkFragment routes it. */
    static final String PROOFREAD_ACTIVITY = "com.my.xze.xzui.activity.home.TextProofreadActivity";

    /**
     * Set in onCreateView; the click handler reads items back from it by position.
     */
    private SortAdapter adapter;

    public static SortFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        SortFragment fragment = new SortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.m_sort_rv);
        TextView emptyText = view.findViewById(R.id.m_empty_tv);
        // Computed once per view, so later changes in PromptManager appear only when the view is
        // recreated.
        List<SortInfo> sorts = sorts();
        adapter = new SortAdapter();
        adapter.setList(sorts);
        adapter.setOnItemClickListener((a, v, position) -> onSortClick(v, position));
        // Two columns: a list of 5 fills three rows, the last one half empty.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        recyclerView.setAdapter(adapter);
        // The empty text shows only when no tool matched; the grid stays in place either way.
        emptyText.setVisibility(sorts.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** The tools this page lists. */
    protected List<SortInfo> sorts() {
        return sortsOf(requireArguments().getInt(ARG_TYPE));
    }

    /**
     * Type 0 keeps every entry, and any other value keeps the entries with an equal type, in
     * PromptManager's order. Each call builds a new list.
     */
    private static List<SortInfo> sortsOf(int type) {
        List<SortInfo> sorts = new ArrayList<>();
        for (SortInfo info : PromptManager.getInstance().getSortInfos()) {
            if (type == 0 || info.type == type) {
                sorts.add(info);
            }
        }
        return sorts;
    }

    private void onSortClick(View view, int position) {
        SortInfo info = adapter.getItem(position);
        Intent intent = new Intent();
        // setClassName starts the screen by name, so renaming either class breaks this only at run
        // time.
        intent.setClassName(requireContext(), "-1".equals(info.promptId) ? PROOFREAD_ACTIVITY : CREATER_ACTIVITY);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        // The creaters list is cast to Serializable, so its runtime type must implement it; the
        // examples extra is left out when there are none.
        intent.putExtra("creaters", (Serializable) info.creaters);
        if (info.example != null) {
            intent.putExtra("examples", (Serializable) info.example);
        }
        startActivity(intent);
        onSortOpened(info);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /** Called when a tool's form has been opened: the work tab's recent row (WorkFragment) lists it. */
    protected void onSortOpened(SortInfo info) {
        RefreshEvent event = new RefreshEvent(EventAction.save_history);
        // promptId must parse as an int: "-1" gives -1, while a non-numeric id throws
        // NumberFormatException here, after the screen has already been started.
        event.setTextBean(new TextBean(Integer.parseInt(info.promptId), info.title, R.drawable.default_image));
        RxBus.get().post("refresh", event);
    }
}
