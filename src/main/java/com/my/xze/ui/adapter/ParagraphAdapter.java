/*
 * Lists ParagraphInfo rows in a RecyclerView. setData swaps the list and redraws every row.
 * onBindViewHolder fills the paragraph and requirement texts and sets the tap handler. The holder
 * looks up its two TextViews once, so binding skips the lookups. The click listener gets only the
 * row's position, and the caller reads the item from its own list.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.manager.bean.ParagraphInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewrites of one paragraph: each with the requirement it was made for; a tap reports it.
 */
public class ParagraphAdapter extends RecyclerView.Adapter<ParagraphAdapter.Holder> {

    private final Context context;
    private List<ParagraphInfo> data = new ArrayList<>();
    private ItemClickListener itemsClickListener;

    public ParagraphAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ParagraphInfo> data) {
        // Keeps the caller's list itself, so later edits show on the next notify. null becomes an
        // empty list, so getItemCount never fails.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemsClickListener(ItemClickListener listener) {
        itemsClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_article with parent for layout params but doesn't attach it, because
        // RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ParagraphInfo item = data.get(position);
        holder.textView.setText(item.paragraph);
        holder.requireView.setText(item.require);
        // The listener is read at tap time, so one set after binding still fires.
        // getAdapterPosition gives the row's current place even after rows above it move.
        holder.itemView.setOnClickListener(v -> {
            if (itemsClickListener != null) {
                itemsClickListener.onItemsClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Looks up both text views once per row instead of on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;
        final TextView requireView;

        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.m_paragraph_tv);
            requireView = itemView.findViewById(R.id.m_rewrite_tv);
        }
    }
}
