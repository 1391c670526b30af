/*
 * Shows each picture address as a cell. GlideUtils loads the picture, and the mark is chosen by
 * looking the address up in the selection list read through SPUtils.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;
import com.my.xze.utils.GlideUtils;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;

import java.util.List;

/**
 * The pictures of a picture post, each with its selection mark. The selection is the list of
 * picture addresses stored under EXTRACT_PIC_SELECT, as the link screen keeps it.
 */
public class PicAdapter extends BaseGroupAdapter<String> {

    public PicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_extract_pic;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, String item, int position) {
        GlideUtils.INSTANCE.loadImage(context, item, holder.<ImageView>findView(R.id.m_pic_iv), 0, true);
        // The stored JSON is read and parsed again on every bind, so a change to the selection
        // shows once the row is rebound. The default "[]" stands for no selection when nothing is
        // stored.
        List<String> selected = GsonUtils.jsonToList((String) SPUtils.get("EXTRACT_PIC_SELECT", "[]"), String.class);
        // Matching is by exact address string, so the same picture under another address shows
        // unselected.
        holder.<ImageView>findView(R.id.m_select_iv).setImageResource(selected.contains(item)
                ? R.mipmap.icon_extract_pic_selected : R.mipmap.icon_extract_pic_unselected);
    }
}
