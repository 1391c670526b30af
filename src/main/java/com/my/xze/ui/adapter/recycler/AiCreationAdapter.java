/*
 * Keeps the full list of writing tools and passes BaseGroupAdapter only the ones to show. setData
 * shows a copy of the full list, and filter shows the matches. Each row is an item_option text
 * view with the tool's title.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.SortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The writing tools found by the search: filter keeps those whose title holds the word typed.
 */
public class AiCreationAdapter extends BaseGroupAdapter<SortInfo> {

    private List<SortInfo> all = new ArrayList<>();

    public AiCreationAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<SortInfo> data) {
        // all keeps the caller's list itself while the shown list is a copy, so filtering never
        // changes all; null becomes an empty list.
        all = data == null ? new ArrayList<>() : data;
        super.setData(new ArrayList<>(all));
    }

    public void filter(String text) {
        List<SortInfo> found = new ArrayList<>();
        for (SortInfo info : all) {
            // Matching is case-sensitive. An empty text keeps every tool that has a title, and
            // tools without a title are always dropped.
            if (info.title != null && info.title.contains(text)) {
                found.add(info);
            }
        }
        super.setData(found);
    }

    /**
     * Counts only the shown tools, so after a filter with no match it returns 0.
     */
    public int getDataCount() {
        return getItemCount();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_option;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, SortInfo item, int position) {
        ((TextView) holder.itemView).setText(item.title);
    }
}
