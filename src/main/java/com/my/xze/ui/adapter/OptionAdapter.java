/*
 * Feeds a choice grid with one text cell per option string. getView marks as selected the cell
 * whose position equals selectedIndex, so the cell's drawable state shows the choice.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.app.R;

/**
 * The option cells of a form's choice grid: each option's text, the one at selectedIndex marked
 * selected. The screen moves selectedIndex when a cell is tapped.
 */
public class OptionAdapter extends BaseAdapter {

    private final Context context;
    private String[] options = new String[0];
    /**
     * Public so the screen can set it directly. A change shows only after notifyDataSetChanged,
     * and a value outside the options marks no cell. It starts at 0, so the first option shows
     * selected.
     */
    public int selectedIndex;
    private int choiceMode;

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setOptions(String[] options) {
        // Keeps the array itself, not a copy, and redraws the whole grid.
        this.options = options;
        notifyDataSetChanged();
    }

    /** 1: one option at a time (the only mode the screens use). */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs item_option's root to be a TextView; a recycled cell is reused as it is.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
        cell.setText(options[position]);
        cell.setSelected(position == selectedIndex);
        return cell;
    }
}
