/*
 * Keeps a list, the attached RecyclerView and one item click listener, and leaves holder creation
 * to subclasses. onBindViewHolder calls the holder's bindData with the position and then sets the
 * row's click handler, so subclasses read their item by position through getItem. Holders are
 * inner classes that inflate with the adapter's context and use the attached list as parent, which
 * RecyclerView has set by the time it asks for holders.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over data items whose rows are {@link GroupViewHolderBase}s: each holder inflates
 * its layout and binds the item at its position; a tap on a row reports the list, the row and its
 * position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<?>.GroupViewHolderBase> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    private final Context context;
    /**
     * Replaced, not copied, by setNewData, so the caller's list is the one rows read.
     */
    private List<T> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(@NonNull Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * null becomes an empty list, and every row is redrawn.
     */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Same as setNewData.
     */
    public void setData(@Nullable List<T> data) {
        setNewData(data);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter<?>.GroupViewHolderBase holder, int position) {
        holder.bindData(position);
        // Set on every bind, replacing the previous handler. It reads the listener and position
        // when tapped, so a listener set later still fires and a moved row reports its current
        // place.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
    }

    /** A row of this adapter, inflated from its layout into the list. */
    public abstract class GroupViewHolderBase extends RecyclerView.ViewHolder {

        public GroupViewHolderBase(int layoutId) {
            // false leaves attaching to RecyclerView, while the list still gives the row its
            // layout params.
            super(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
        }

        /**
         * Generic, so the caller's variable type picks the view type.
         */
        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

        public abstract void bindData(int position);
    }
}
