/*
 * Holds the full tool list and shows either all of it or the tools whose titles match a search
 * word. filter always searches the full list, so typing a new word starts over instead of
 * narrowing the last result.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.SortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The work tools found by the search: filter keeps those whose title holds the word typed.
 */
public class WorkAdapter extends BaseQuickAdapter<SortInfo, BaseViewHolder> {

    private List<SortInfo> all = new ArrayList<>();

    public WorkAdapter() {
        super(R.layout.item_option);
    }

    public void setData(List<SortInfo> data) {
        all = data == null ? new ArrayList<>() : data;
        // A copy is shown, so filtering never changes all.
        setList(new ArrayList<>(all));
    }

    public void filter(String text) {
        List<SortInfo> found = new ArrayList<>();
        for (SortInfo info : all) {
            // An empty word matches every titled item; items with a null title never match.
            if (info.title != null && info.title.contains(text)) {
                found.add(info);
            }
        }
        setList(found);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SortInfo item) {
        ((android.widget.TextView) holder.itemView).setText(item.title);
    }
}
