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

import java.util.List;

/**
 * List adapter of the profile tab's menus: each row shows the entry's icon and title. The list is
 * the caller's own, so changes to it show after notifyDataSetChanged.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private List<TextBean> data;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TextBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_menu, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextBean bean = data.get(position);
        holder.iconImage.setImageResource(bean.imgId);
        holder.titleText.setText(bean.title);
        return convertView;
    }

    static class ViewHolder {
        final ImageView iconImage;
        final TextView titleText;

        ViewHolder(View view) {
            iconImage = view.findViewById(R.id.m_icon_iv);
            titleText = view.findViewById(R.id.m_title_tv);
        }
    }
}
