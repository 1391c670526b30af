/*
 * Lists one year-end tab's tools by filtering PromptManager's shared sort table on a category
 * computed from the tab index, and gives that list to SortFragment through the sorts() override.
 * The tab index travels in the fragment's arguments, which newInstance sets, so it is still there
 * when the system recreates the fragment.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;

import com.my.xze.config.PromptManager;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the year-end page (0 职场, 1 生活, 2 教育): the year-end tools of that tab, tools and
 * sub-tools of the prompt table whose category is 11 + the tab's index. A tap opens the tool's form.
 */
public class YearEndSortFragment extends SortFragment {

    private static final String ARG_INDEX = "index";
    /** The prompt table's category of the first year-end tab. */
    private static final int YEAR_END_TYPE = 11;

    public static YearEndSortFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        YearEndSortFragment fragment = new YearEndSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<SortInfo> sorts() {
        // Tab 1, for example, keeps entries of type 12. Arguments without the index read as 0,
        // which gives type 11.
        int type = YEAR_END_TYPE + requireArguments().getInt(ARG_INDEX);
        List<SortInfo> sorts = new ArrayList<>();
        for (SortInfo info : PromptManager.getInstance().getSortInfos()) {
            if (info.type == type) {
                sorts.add(info);
            }
            // Children are checked even when their parent does not match, but only one level below
            // the top is searched.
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

    @Override
    protected void onSortOpened(SortInfo info) {
        UmengUtil.exportEvent("年终专题", info.title);
    }
}
