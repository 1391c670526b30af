/*
 * Lists ParagraphInfo rows in a ListView and reuses convertView when one is given. The caller sets
 * the data, writeIndex and selectedPosition and must notify the adapter itself, because the
 * setters do not. A tap on a row passes its position to the ItemClickListener, and the rewrite
 * button starts ReParagraphActivity with the paragraph's id and text and with writeIndex as
 * extras.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.xzui.activity.home.ReParagraphActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraphs of an essay version: a tap reports the paragraph (to pick among its rewrites), its
 * "重写" button opens ReParagraphActivity for it; the paragraph being previewed is highlighted.
 */
public class ArticleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setData; setData keeps the caller's list by reference.
     */
    private List<ParagraphInfo> data = new ArrayList<>();
    /**
     * Every rewrite sends this same value as its index extra, whichever paragraph was tapped.
     */
    private int writeIndex;
    /**
     * -1 highlights no row, and any value outside the list highlights none either.
     */
    private int selectedPosition = -1;
    private ItemClickListener itemClickListener;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ParagraphInfo> data) {
        this.data = data;
    }

    public void setWriteIndex(int writeIndex) {
        this.writeIndex = writeIndex;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old listeners and state, so the text, the selected state and
        // both listeners below are set again on every bind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        ParagraphInfo paragraph = data.get(position);
        TextView text = row.findViewById(R.id.m_paragraph_tv);
        text.setText(paragraph.paragraph);
        row.setSelected(position == selectedPosition);
        // The lambda captures this bind's position; while no listener is set, a tap does nothing.
        row.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemsClick(position);
            }
        });
        // The keys id, input and index are what ReParagraphActivity is given, so a key renamed
        // here has to be renamed where they are read.
        row.findViewById(R.id.m_rewrite_tv).setOnClickListener(v -> context.startActivity(
                new Intent(context, ReParagraphActivity.class).putExtra("id", paragraph.id)
                        .putExtra("input", paragraph.paragraph).putExtra("index", writeIndex)));
        return row;
    }
}
