/*
 * Gives subclasses a list-backed RecyclerView adapter where they supply only a layout per view
 * type and a bind method. onCreateViewHolder inflates that layout and wires item click, long press
 * and any child clicks registered by view id, once per holder. Each handler reads the holder's
 * current adapter position when it fires, so moved rows report where they are now.
 * onAttachedToRecyclerView stores the list that every listener receives. Child click listeners
 * must be registered before rows are created, because only new holders pick them up.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView adapters that hold a list of items: one layout per item, bound by the
 * subclass, with item, item-child and long-press listeners that get the RecyclerView, the view
 * and the adapter position.
 */
public abstract class BaseGroupAdapter<T> extends RecyclerView.Adapter<BaseGroupAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * setOnItemChildClickListener wraps this into a ChildClickListener, so both kinds share one
     * map keyed by view id.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView recyclerView, View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * Returning true means the long press was consumed.
         */
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position);
    }

    public interface ChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    /**
     * Despite its name, this fires on a long press of the whole row, passing the row view, not a
     * child.
     */
    public interface ChildLongClickListener {
        boolean onChildLongClick(RecyclerView recyclerView, View childView, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Generic, so the caller's target type decides the cast; a wrong type fails with
         * ClassCastException at the assignment.
         */
        public <V extends View> V findView(int id) {
            return itemView.findViewById(id);
        }
    }

    protected final Context context;
    /**
     * The list the binds read; setData keeps the caller's list itself, not a copy.
     */
    private List<T> data = new ArrayList<>();
    /**
     * Set on attach and passed to every listener, so callers know which list the tap came from.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private ChildLongClickListener childLongClickListener;
    /**
     * Keyed by view id, so each id has one listener, and a later one for the same id replaces the
     * earlier one.
     */
    private final SparseArray<ChildClickListener> childClickListeners = new SparseArray<>();

    public BaseGroupAdapter(Context context) {
        this.context = context;
    }

    /** The layout of one item. */
    protected abstract int getLayoutId(int viewType);

    /** Shows item at position in the holder's views. */
    protected abstract void bind(@NonNull ViewHolder holder, T item, int position);

    public void setData(List<T> data) {
        // null becomes an empty list, so getItemCount and the binds never see null.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener listener) {
        // Stored in the same map as setOnChildClickListener, so the two methods replace each other
        // for one id.
        setOnChildClickListener(viewId, (recycler, view, position) -> listener.onItemChildClick(recycler, view, position));
    }

    public void setOnChildClickListener(int viewId, ChildClickListener listener) {
        childClickListeners.put(viewId, listener);
    }

    public void setOnChildLongClickListener(ChildLongClickListener listener) {
        childLongClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // If the adapter is attached to a second list, listeners report the last one.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with parent for layout params but not attached; RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // Set once per holder, not per bind; the check skips taps on a row being removed,
            // whose position is NO_POSITION.
            if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            // Read once, so the position that is checked is the one passed on.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // The item listener runs first, and its result is kept even if no row listener is set.
            boolean handled = itemLongClickListener != null && itemLongClickListener.onItemLongClick(recyclerView, v, position);
            // When both listeners are set, both run, because the row listener sits left of the OR
            // and always runs. The press counts as consumed if either returns true: false from the
            // item listener and true from the other gives true.
            return childLongClickListener != null ? childLongClickListener.onChildLongClick(recyclerView, v, position) || handled : handled;
        });
        // Each registered id is looked up in the new row, and ids the layout lacks are skipped, so
        // one adapter can register children that only some view types have.
        for (int i = 0; i < childClickListeners.size(); i++) {
            View child = view.findViewById(childClickListeners.keyAt(i));
            // The listener is captured here, so replacing it later leaves existing rows calling
            // the old one.
            ChildClickListener listener = childClickListeners.valueAt(i);
            if (child != null) {
                child.setOnClickListener(v -> {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChildClick(recyclerView, v, holder.getAdapterPosition());
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is passed on for subclasses that compare it with a stored index, such as a
        // checked row.
        bind(holder, data.get(position), position);
    }
}
