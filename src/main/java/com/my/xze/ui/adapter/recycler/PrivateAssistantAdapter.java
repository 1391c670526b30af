/*
 * Keeps the full search result apart from the rows shown, so filtering can narrow and widen the
 * list again without another search. setData stores the full list and shows a copy of it. filter
 * rebuilds the shown rows from the full list on every call.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.ToolsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistants (chats) found by the search: title, description and the collect star, which
 * shows whether the assistant is collected; filter keeps those whose title holds the word typed.
 */
public class PrivateAssistantAdapter extends BaseGroupAdapter<ToolsBean> {

    /**
     * The unfiltered list. filter always starts from it, never from the rows currently shown.
     */
    private List<ToolsBean> all = new ArrayList<>();

    public PrivateAssistantAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<ToolsBean> data) {
        all = data == null ? new ArrayList<>() : data;
        super.setData(new ArrayList<>(all));
    }

    public void filter(String text) {
        List<ToolsBean> found = new ArrayList<>();
        for (ToolsBean tool : all) {
            // A case-sensitive substring match. An empty word keeps every tool that has a title,
            // while tools whose title is null never pass.
            if (tool.title != null && tool.title.contains(text)) {
                found.add(tool);
            }
        }
        super.setData(found);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_private_assistant;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, ToolsBean item, int position) {
        holder.<android.widget.TextView>findView(R.id.title_tv).setText(item.title);
        holder.<android.widget.TextView>findView(R.id.content_tv).setText(item.desc);
        holder.findView(R.id.collect_iv).setSelected(item.selected);
    }
}
