/*
 * A RecyclerView adapter for Bills.HistoryBean entries, the same type BillAdapter uses, here
 * showing name, time and cash. Holder looks up the three text views once per created row, and
 * onBindViewHolder only sets their text. setData replaces the list by reference and does not
 * notify.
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
import com.my.xze.network.requests.bean.Bills;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitation history on the earnings page: who was invited, when, and the commission.
 */
public class InviteHistoryAdapter extends RecyclerView.Adapter<InviteHistoryAdapter.Holder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setData.
     */
    private List<Bills.HistoryBean> data = new ArrayList<>();

    public InviteHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Bills.HistoryBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout parameters without
        // attaching it, which RecyclerView requires.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_invite_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Bills.HistoryBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.time.setText(bean.getTime());
        // Unlike BillAdapter, no currency sign is put before the cash value.
        holder.cash.setText(bean.getCash());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView cash;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.m_name_tv);
            time = itemView.findViewById(R.id.m_time_tv);
            cash = itemView.findViewById(R.id.m_cash_tv);
        }
    }
}
