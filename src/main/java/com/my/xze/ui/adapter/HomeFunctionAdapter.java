/*
 * Fills item_home_function cells with a TextBean's icon and title and reuses convertView when
 * given; unlike FunctionMenuAdapter it keeps no ViewHolder and does not show desc.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's tool grid: each tool's icon and name.
 */
public class HomeFunctionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty rather than null, so getCount works before setData; setData replaces it by
     * reference and does not notify.
     */
    private List<TextBean> data = new ArrayList<>();

    public HomeFunctionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TextBean> data) {
        this.data = data;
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
        // The position doubles as the id, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both views are looked up and set on every bind, so a recycled cell shows only this
        // position's icon and title.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_home_function, parent, false);
        TextBean item = data.get(position);
        ((ImageView) cell.findViewById(R.id.m_image_iv)).setImageResource(item.imgId);
        ((TextView) cell.findViewById(R.id.m_title_tv)).setText(item.title);
        return cell;
    }
}
