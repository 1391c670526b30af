/*
 * Shows movie types as selectable text rows. The highlight is drawn from each bean's selected
 * flag, while selectedPosition records which index holds that flag so selectIndex can clear it.
 */
package com.my.xze.ui.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.MovieTypeBean;

public class MovieTypeAdapter extends BaseQuickAdapter<MovieTypeBean, MovieTypeAdapter.MovieTypeViewHolder> {
    /**
     * Starts at 0, but nothing here sets the first bean's flag.
     */
    private int selectedPosition = 0;

    @Override
    protected void convert(@NonNull MovieTypeViewHolder holder, MovieTypeBean item) {
        holder.contentText.setText(item.getMovieType());
        holder.contentText.setSelected(item.isSelected());
    }

    public MovieTypeAdapter() {
        super(R.layout.item_text_select2);
    }

    public MovieTypeBean getSelectedItem(){
        // Returns null when the list is shorter than the index, for example when it is empty.
        if(getItemCount() > selectedPosition){
            return getItem(selectedPosition);
        }else{
            return null;
        }
    }

    /**
     * Reselecting the current index does nothing; otherwise only the old and new rows are
     * repainted.
     */
    public void selectIndex(int index) {
        int pIndex = selectedPosition;
        if (index == pIndex) {
            return;
        }
        MovieTypeBean preByModelId = getItem(selectedPosition);
        preByModelId.setSelected(false);
        notifyItemChanged(selectedPosition);

        MovieTypeBean newModel = getItem(index);
        newModel.setSelected(true);
        notifyItemChanged(index);
        selectedPosition = index;
    }

    static class MovieTypeViewHolder extends BaseViewHolder {
        private final TextView contentText;
        public MovieTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = findView(R.id.content_tv);
        }
    }
}
