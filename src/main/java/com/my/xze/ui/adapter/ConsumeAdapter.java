/*
 * Shows billing history entries in a RecyclerView, one row per Bills.HistoryBean with its time,
 * source id, name, cash and a fixed type label. Data arrives only through setItems, which does not
 * notify, so callers must refresh the view afterwards.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.network.requests.bean.Bills;
import com.my.xze.utils.StringUtil;

import java.util.List;

public class ConsumeAdapter extends RecyclerView.Adapter<ConsumeAdapter.ConsumeViewHolder> {
    List<Bills.HistoryBean> items;
    Context context;

    public ConsumeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ConsumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params while the RecyclerView adds the view itself.
        return new ConsumeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_consume, parent, false));
    }

    @Override
    public void onBindViewHolder(ConsumeViewHolder holder, int position) {
        Bills.HistoryBean billBean = items.get(position);
        holder.timeText.setText(billBean.getTime());
        holder.idText.setText(billBean.getSourceid());
        // Empty names fall back to a fixed placeholder string rather than leaving the cell blank.
        holder.nameText.setText(StringUtil.isEmpty(billBean.getName()) ? "未知" : billBean.getName());
        holder.cashText.setText(billBean.getCash());
        // The type column shows the same fixed label for every entry.
        holder.consumeText.setText("返佣");
    }

    public void setItems(List<Bills.HistoryBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Null items count as zero rows, so onBindViewHolder is not reached before setItems.
        return items == null ? 0 : items.size();
    }

    class ConsumeViewHolder extends RecyclerView.ViewHolder {
        private final TextView idText, nameText, consumeText, cashText, timeText;

        public ConsumeViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.m_id_tv);
            nameText = view.findViewById(R.id.m_name_tv);
            consumeText = view.findViewById(R.id.m_consume_tv);
            cashText = view.findViewById(R.id.m_cash_tv);
            timeText = view.findViewById(R.id.m_time_tv);
        }
    }
}
