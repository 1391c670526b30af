/*
 * Binds the platform list to cells by hand on a plain RecyclerView adapter and reports taps
 * through its own listener, which also receives the RecyclerView the adapter is attached to. The
 * list from setData is kept by reference. The selected state is read from each bean, so callers
 * change selection in the beans and then refresh.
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
import com.my.baseutils.image.ImageLoader;
import com.my.xze.network.requests.bean.AiPlatformBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the AI model platform picker (command 1018's list): each shows the platform's icon and
 * name, the selected one marked; a tap reports the list, the cell and its position.
 */
public class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    private final Context context;
    private List<AiPlatformBean> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Captured in onAttachedToRecyclerView and passed on to the tap listener. It stays null until
     * the adapter is attached.
     */
    private RecyclerView recyclerView;

    public PlatformAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear after the next notify
     * call.
     */
    public void setData(List<AiPlatformBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<AiPlatformBean> getData() {
        return data;
    }

    public AiPlatformBean getItem(int position) {
        return data.get(position);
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_platform, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AiPlatformBean item = data.get(position);
        ImageLoader.with(context).placeholder(R.mipmap.icon_platform_wx).load(item.getIconUrl()).into(holder.iconView);
        holder.nameView.setText(item.getPlateName());
        holder.itemView.setSelected(item.isSelected());
        // A new click listener is set at every bind, replacing the one left from the cell's
        // previous use. The position is read at tap time rather than at bind time, so it stays
        // correct after rows move without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Looks up the icon and name views once per cell instead of at every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        Holder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
