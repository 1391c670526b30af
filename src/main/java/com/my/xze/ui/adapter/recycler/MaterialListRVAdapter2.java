/*
 * Shows one kind's video materials by cover, name and note, with at most one row highlighted by
 * its background colour. The selected index is the only state: selectItem sets it, replaceItems
 * resets it to -1 together with the data, and getSelectedItem turns it back into a bean.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.widget.SampleCoverVideo;

import java.util.List;

/** The video materials of a kind, one a row by cover, name and note; a tapped row is the selected one. */
public class MaterialListRVAdapter2 extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {
    /**
     * -1 means nothing is selected, and any index outside the data also reads as nothing selected.
     */
    private int selectedPosition = -1;

    public MaterialListRVAdapter2(List<MaterialBean> items) {
        super(R.layout.item_material_list, items);
    }

    public void selectItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The selected material, or null while none is. */
    public MaterialBean getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    /** Shows items (the caller's list, cleared or refilled) with nothing selected. */
    public void replaceItems(List<MaterialBean> items) {
        selectedPosition = -1;
        setList(items);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialBean item) {
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_desc, item.note);
        ((SampleCoverVideo) holder.getView(R.id.video_item_player)).loadCoverImage(item.cover_url, R.drawable.default_image);
        // Compares each row's layout position with the stored index. Because every selection
        // change refreshes all rows, the previous highlight is cleared in the same pass.
        holder.itemView.setBackgroundResource(holder.getLayoutPosition() == selectedPosition
                ? R.color.works_material_selected : android.R.color.transparent);
    }
}
