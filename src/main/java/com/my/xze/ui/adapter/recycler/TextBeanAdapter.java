/*
 * Binds TextBean rows with one choice per cell, or with two per cell in the default pair layout:
 * the item itself and its nested mTextBean. Selection lives in the beans' own selected flags, so
 * selectItem clears every flag and sets one, and getSelectedText scans for the first flag that is
 * set. Taps on the whole cell go to one listener and taps on registered child views go to per-id
 * listeners; both report the position at tap time.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of TextBean items, each showing the item's icon and title in the item layout given; a tap
 * reports the list, the cell and its position.
 */
public class TextBeanAdapter extends RecyclerView.Adapter<TextBeanAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    private final Context context;
    private final int layoutId;
    private List<TextBean> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Set on attach and handed to every click listener with the tap.
     */
    private RecyclerView recyclerView;

    public TextBeanAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Cells of two choices each: the item (its icon, if any, and title) in ll and its mTextBean in ll2. */
    public TextBeanAdapter(Context context) {
        this(context, R.layout.item_text_bean_pair);
    }

    /**
     * Keyed by child view id; a later put with the same id replaces the earlier listener.
     */
    private final android.util.SparseArray<OnItemClickListener> childClickListeners = new android.util.SparseArray<>();

    /** A tap on the cell's child viewId reports the list, the child and the cell's position. */
    public void setOnChildClickListener(int viewId, OnItemClickListener listener) {
        childClickListeners.put(viewId, listener);
    }

    /** Selects the choice at position counted over both choices of every cell (cell position / 2). */
    public void setSelectedPosition(int position) {
        // Maps a flat index to a cell and a choice. Position 5 gives cell 2, choice 2 (its
        // mTextBean); position 4 gives cell 2, choice 1.
        selectItem(position / 2, position % 2 + 1);
    }

    /** Selects choice 1 (the item) or 2 (its mTextBean) of the cell at position, and only it. */
    public void selectItem(int position, int choice) {
        // Clearing every flag first keeps at most one choice selected across the whole list.
        for (TextBean bean : data) {
            bean.selected = false;
            if (bean.mTextBean != null) bean.mTextBean.selected = false;
        }
        TextBean cell = data.get(position);
        // Asking for choice 2 on a cell without an mTextBean falls back to selecting the item
        // itself.
        if (choice == 2 && cell.mTextBean != null) cell.mTextBean.selected = true;
        else cell.selected = true;
        notifyDataSetChanged();
    }

    /** The title of the selected choice, "" when none is. */
    public String getSelectedText() {
        // Scans in list order and checks a cell's item before its mTextBean, so the first selected
        // flag found wins.
        for (TextBean bean : data) {
            if (bean.selected) return bean.title;
            if (bean.mTextBean != null && bean.mTextBean.selected) return bean.mTextBean.title;
        }
        return "";
    }

    public void setData(List<TextBean> data) {
        // The list is kept by reference, not copied, so selectItem writes its flags into the
        // caller's beans.
        this.data = data;
        notifyDataSetChanged();
    }

    public TextBean getItem(int position) {
        return data.get(position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemClickListener(BaseGroupAdapter.OnItemClickListener listener) {
        // Adapts the other listener type by method reference; either setter replaces the previous
        // listener.
        itemClickListener = listener::onItemClick;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextBean item = data.get(position);
        holder.imageView.setImageResource(item.imgId);
        holder.titleView.setText(item.title);
        // Only the pair layout has ll2. For a single-choice layout the lookup gives null and the
        // second-choice block is skipped.
        View second = holder.itemView.findViewById(R.id.ll2);
        if (second != null) {
            holder.itemView.findViewById(R.id.ll).setSelected(item.selected);
            // INVISIBLE rather than GONE keeps the empty half's space, so the first choice keeps
            // its width.
            second.setVisibility(item.mTextBean == null ? View.INVISIBLE : View.VISIBLE);
            second.setSelected(item.mTextBean != null && item.mTextBean.selected);
            ((TextView) holder.itemView.findViewById(R.id.m_title_tv2)).setText(item.mTextBean == null ? "" : item.mTextBean.title);
        }
        // Listeners are hooked again on every bind, so a child id registered after cells are bound
        // takes effect only when they bind again.
        for (int i = 0; i < childClickListeners.size(); i++) {
            OnItemClickListener listener = childClickListeners.valueAt(i);
            holder.itemView.findViewById(childClickListeners.keyAt(i)).setOnClickListener(v ->
                    listener.onItemClick(recyclerView, v, holder.getAdapterPosition()));
        }
        // getAdapterPosition is read at tap time, not at bind time. A cell moved since binding
        // reports where it is now, and a removed one reports RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;

        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.m_image_iv);
            titleView = itemView.findViewById(R.id.m_title_tv);
        }
    }
}
