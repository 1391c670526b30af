/*
 * Feeds a grid of office templates from two lists. setData fills the full list and a visible copy,
 * and filter rebuilds the visible list from the full one. getCount, getItem and getView all read
 * the visible list. Each cell shows the template's name and loads its cover with Glide behind a
 * placeholder.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.my.app.R;
import com.my.xze.network.requests.bean.OfficeDTO;

import java.util.ArrayList;
import java.util.List;

/** The office templates by cover and name; filter shows only those whose name holds the keyword. */
public class OfficeAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * all is where every filter starts, so narrowing the search never loses entries; shown is what
     * the grid displays.
     */
    private List<OfficeDTO> all = new ArrayList<>();
    private List<OfficeDTO> shown = new ArrayList<>();

    public OfficeAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<OfficeDTO> data) {
        // Both lists are fresh copies, so later edits to the caller's list don't reach the grid,
        // and all and shown never share one list.
        all = new ArrayList<>(data);
        shown = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /** The entries shown, in grid order. */
    public List<OfficeDTO> getData() {
        return shown;
    }

    /**
     * Matching ignores case: keyword "rep" keeps "Report" because both sides are lowercased. An
     * empty keyword keeps every entry that has a name, and entries without a name are always
     * dropped.
     */
    public void filter(String keyword) {
        shown = new ArrayList<>();
        for (OfficeDTO office : all) {
            if (office.getName() != null && office.getName().toLowerCase().contains(keyword.toLowerCase())) {
                shown.add(office);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is given, else inflates layoutId without attaching it;
        // every view is set again below, so no old text stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        OfficeDTO office = shown.get(position);
        ((TextView) view.findViewById(R.id.name_tv)).setText(office.getName());
        ImageView cover = view.findViewById(R.id.image_iv);
        // Glide shows default_image until the cover arrives. Loading into the same view replaces
        // the request left from the cell's earlier entry.
        Glide.with(cover).load(office.getImg()).placeholder(R.drawable.default_image).into(cover);
        return view;
    }
}
