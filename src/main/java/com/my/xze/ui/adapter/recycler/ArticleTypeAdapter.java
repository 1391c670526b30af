/*
 * Shows article type names in item_advanced_option rows through BaseGroupAdapter, marking the row
 * whose position equals checkedPosition.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.ArticleTypeBean;

/** The article types as a row of names; the checked one shows selected. */
public class ArticleTypeAdapter extends BaseGroupAdapter<ArticleTypeBean> {
    /**
     * Starts at 0, so the first type shows checked. setCheckedPosition redraws every row, so the
     * old mark clears.
     */
    private int checkedPosition = 0;

    public ArticleTypeAdapter(Context context) {
        super(context);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_advanced_option;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, ArticleTypeBean item, int position) {
        TextView name = holder.findView(R.id.tv_option);
        name.setText(item.getName());
        // Compared with the bind position, so if the list changes the mark stays on the index, not
        // on the type.
        name.setSelected(position == checkedPosition);
    }
}
