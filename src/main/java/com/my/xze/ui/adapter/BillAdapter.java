/*
 * Fills item_bill rows of a ListView from Bills.HistoryBean entries and reuses convertView when
 * one is given. setData swaps the list by reference and does not notify, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.network.requests.bean.Bills;

import java.util.ArrayList;
import java.util.List;

/** The rows of the bills list: what was bought, when, and for how much. */
public class BillAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows before setData.
     */
    private List<Bills.HistoryBean> bills = new ArrayList<>();

    public BillAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Bills.HistoryBean> bills) {
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is cached, so the three views are looked up on every bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
        // Description, time and cash are all set on each bind, so a recycled row shows no stale
        // text; the cash value is only put after a yuan sign, with no formatting: cash 9.9 shows
        // ￥9.9.
        Bills.HistoryBean bill = bills.get(position);
        ((TextView) view.findViewById(R.id.m_name_tv)).setText(bill.getDescription());
        ((TextView) view.findViewById(R.id.m_time_tv)).setText(bill.getTime());
        ((TextView) view.findViewById(R.id.m_cash_tv)).setText("￥" + bill.getCash());
        return view;
    }
}
