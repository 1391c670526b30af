/*
 * Backs a grid or list of TextBean entries, each giving an icon resource, a title and a
 * description. The public constructor uses item_function_menu, while subclasses such as
 * MenuAdapter pass their own layout. getView inflates a cell only when none is recycled, and keeps
 * its views in a ViewHolder stored as the view's tag, so a reused cell skips the lookups.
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

import java.util.List;

/**
 * Grid adapter of the home tab's tools: each cell shows the tool's icon, its name and the line
 * under it.
 */
public class FunctionMenuAdapter extends BaseAdapter {
    private final Context context;
    private final int itemLayoutId;
    /**
     * Kept by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private List<TextBean> data;

    public FunctionMenuAdapter(Context context) {
        this(context, R.layout.item_function_menu);
    }

    /** The same cells in another item layout; one without m_desc_tv shows no line under the name. */
    protected FunctionMenuAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    /** Replaces the tools without notifying; a null list shows no cells. */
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
        // The tag set here is read back in the else branch, so every convertView must be one this
        // adapter inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextBean bean = data.get(position);
        // imgId is used as a drawable resource id.
        holder.iconImage.setImageResource(bean.imgId);
        holder.titleText.setText(bean.title);
        // Without this check a layout that lacks m_desc_tv would fail here, because descText is
        // null for such layouts.
        if (holder.descText != null) {
            holder.descText.setText(bean.desc);
        }
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its three views are looked up once
     * for each inflated cell.
     */
    static class ViewHolder {
        final ImageView iconImage;
        final TextView titleText;
        final TextView descText;

        ViewHolder(View view) {
            iconImage = view.findViewById(R.id.m_icon_iv);
            titleText = view.findViewById(R.id.m_title_tv);
            // findViewById returns null for an id the layout does not have, which is how descText
            // can be null.
            descText = view.findViewById(R.id.m_desc_tv);
        }
    }
}
