/*
 * Lists ExampleBean titles and subtitles in item_example cells and forwards taps to one listener.
 * setData takes the caller's list and rebinds everything. The RecyclerView captured on attach is
 * passed back with each tap, so the listener can reach the list the tap came from.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.network.requests.bean.ExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The worked examples shown above a template form: each example's title and subtitle; a tap
 * reports the list, the cell and its position.
 */
public class TopExampleAdapter extends RecyclerView.Adapter<TopExampleAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    private final Context context;
    private List<ExampleBean> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Set on attach and handed to the click listener with each tap.
     */
    private RecyclerView recyclerView;

    public TopExampleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ExampleBean> data) {
        // Kept by reference, so later changes to the caller's list show only after another setData
        // or notify call.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_example, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ExampleBean item = data.get(position);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
        // Hooked again on each bind so a recycled cell reports through its current holder. The
        // position is read at tap time and is RecyclerView.NO_POSITION for a cell already removed.
        holder.itemView.setOnClickListener(v -> {
            // Checked at tap time, so a listener set after binding still gets the tap.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;

        Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
        }
    }
}
