/*
 * Lists Mp3Info entries as documents, each showing a name, a size and a choose or unchoose icon.
 * selectedPosition is public, so callers set it directly and then notify the adapter. setData
 * replaces the list by reference and does not notify.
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
import com.my.xze.network.requests.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents (.txt, .doc, .docx) found on the device: name, size and whether the row is the
 * chosen one.
 */
public class DocumentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows before setData.
     */
    private List<Mp3Info> data = new ArrayList<>();
    /** The chosen row of the list shown now, -1 for none. */
    public int selectedPosition = -1;

    public DocumentAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Mp3Info> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view comes in; the view lookups still run on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_document, parent, false);
        }
        // Both texts and the icon are set on every bind, so a reused row never keeps another
        // file's data or choice mark; the size is shown exactly as getFileSize returns it.
        Mp3Info document = data.get(position);
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(document.getFileName());
        ((TextView) convertView.findViewById(R.id.m_size_tv)).setText(document.getFileSize());
        ((ImageView) convertView.findViewById(R.id.m_choice_iv)).setImageResource(
                position == selectedPosition ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
        return convertView;
    }
}
