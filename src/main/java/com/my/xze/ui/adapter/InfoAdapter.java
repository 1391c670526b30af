/*
 * Backs a ListView in one of two modes. In mode 1 the rows come from the names array and the
 * detail text is hidden. In any other mode the rows come from the InfoItem list, each titled by
 * the titles entry at the same position, with purpose, scene and collected on three lines below.
 * The caller sets the data and the mode and then notifies the adapter.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.config.InfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the personal-information lists: mode 1 lists names to open; mode 2 lists each kind of
 * information under its title with its purpose, scene and how often it was collected.
 */
public class InfoAdapter extends BaseAdapter {
    private final Context context;
    private String[] names = new String[0];
    private String[] titles = new String[0];
    private List<InfoItem> items = new ArrayList<>();
    /**
     * Any value other than 1 selects the detail mode, not only 2.
     */
    private int mode = 1;

    public InfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Overloaded by argument type: an array feeds mode 1 and a list feeds the other mode; neither
     * call changes the mode.
     */
    public void setItems(String[] names) {
        this.names = names;
    }

    public void setItems(List<InfoItem> items) {
        this.items = items;
    }

    public void setTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Another name for setMode; both write the same field.
     */
    public void setLayoutType(int layoutType) {
        setMode(layoutType);
    }

    @Override
    public int getCount() {
        // The count follows the source of the current mode, so switching the mode without matching
        // data shows zero rows or another length.
        return mode == 1 ? names.length : items.size();
    }

    @Override
    public Object getItem(int position) {
        return mode == 1 ? names[position] : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_info, parent, false);
        TextView name = view.findViewById(R.id.m_name_tv);
        TextView detail = view.findViewById(R.id.m_detail_tv);
        if (mode == 1) {
            name.setText(names[position]);
            // Visibility is set in both branches, so a row recycled between modes shows the detail
            // only when it should.
            detail.setVisibility(View.GONE);
        } else {
            InfoItem item = items.get(position);
            // Fewer titles than items leaves the later rows with an empty title instead of
            // failing: with 2 titles and 3 items, row 2 has an empty title.
            name.setText(position < titles.length ? titles[position] : "");
            detail.setVisibility(View.VISIBLE);
            detail.setText(item.purpose + "\n" + item.scene + "\n" + item.collected);
        }
        return view;
    }
}
