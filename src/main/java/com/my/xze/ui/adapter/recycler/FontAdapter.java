/*
 * Lists the subtitle fonts by name and tracks one selected index, redrawing the whole list when it
 * changes. The name and code getters read the selected font and fall back to fixed values when the
 * index lies past the data, for example before the fonts have arrived.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.FontBean;

/** The subtitle fonts (1077); the selected one gives the name and code the requests carry. */
public class FontAdapter extends BaseQuickAdapter<FontBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first font becomes the selected one once the list is filled.
     */
    private int selectedPosition;
    private String prefixUrl;

    public FontAdapter() {
        super(R.layout.item_video_duration_select2);
    }

    public void setPrefixUrl(String prefixUrl) {
        this.prefixUrl = prefixUrl;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private FontBean selected() {
        return selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    public String getFontName() {
        return selected() == null ? "宋体" : selected().getName();
    }

    /** The name the video data carries: the font's own name. */
    public String getDataFontName() {
        return getFontName();
    }

    public String getFontCode() {
        // A selected font whose code is null also gets the fallback code, whereas getFontName
        // returns whatever name the selected font has.
        return selected() == null || selected().getFontCode() == null ? "10001" : selected().getFontCode();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FontBean item) {
        holder.setText(R.id.tv, item.getName());
        holder.getView(R.id.tv).setSelected(holder.getBindingAdapterPosition() == selectedPosition);
    }
}
