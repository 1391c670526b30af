/*
 * Lists the sub-type strings of one article type in option cells and tracks the chosen one by
 * index. selectItem swaps in a new list and selection together, bind marks the matching cell, and
 * getSelectedValue reads the chosen string back.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;

import java.util.ArrayList;
import java.util.List;

/** The sub-types of the checked article type; one is selected. */
public class SubTypeAdapter extends BaseGroupAdapter<String> {
    /**
     * Index into the current list. It starts at 0, so the first sub-type counts as chosen until
     * told otherwise.
     */
    private int selectedPosition = 0;

    public SubTypeAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Shows another article type's sub-types with the one at position selected. */
    public void selectItem(List<String> subTypes, int position) {
        selectedPosition = position;
        // The list is copied, so later changes to the caller's list don't reach this adapter.
        setData(new ArrayList<>(subTypes));
    }

    public String getSelectedValue() {
        return getData().isEmpty() ? "" : getItem(selectedPosition);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_advanced_option;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, String item, int position) {
        TextView name = holder.findView(R.id.tv_option);
        name.setText(item);
        name.setSelected(position == selectedPosition);
    }
}
