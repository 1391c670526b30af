/*
 * Lists the prompt-word categories and keeps one index as the selected category, shown through
 * each row title's selected state. Callers move the index directly by position, or by type id from
 * the right-hand list's scroll or from a picked word, and every move redraws the whole list.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.AiCursesBean;

/** The prompt-word categories of the left column; the category being shown is marked selected. */
public class CursesTypeAdapter extends BaseItemAdapter<AiCursesBean> {

    /**
     * An index into the list that starts at 0, so the first category shows as selected before any
     * call.
     */
    private int selectedPosition;

    public CursesTypeAdapter(@NonNull Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Marks the category of that type id, as the list on the right scrolls to it. */
    public void setSelectedTypeId(int typeId) {
        // Walks the categories in order and passes over the one already selected, so scrolling
        // within the same category causes no redraw. Nothing changes when no category has the id.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getTypeId() == typeId && i != selectedPosition) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    /** Marks the category of a word just picked. */
    public void selectItem(AiCursesBean.ListDTOX.ListDTO item) {
        setSelectedTypeId(item.getTypeId());
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.GroupViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolderBase(R.layout.item_ai_curses_type) {
            @Override
            public void bindData(int position) {
                TextView textView = findViewById(R.id.title_tv);
                textView.setText(getItem(position).getName());
                textView.setSelected(position == selectedPosition);
            }
        };
    }
}
