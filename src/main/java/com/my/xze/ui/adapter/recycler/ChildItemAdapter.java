/*
 * Builds each word row inline in onCreateViewHolder, showing the word's content with its selected
 * flag as the view's selected state. The screen's click listener is wrapped so the flag flips and
 * the row redraws before the screen hears of the tap.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.AiCursesBean;

/** The words of one prompt-word group; a tap picks or unpicks a word, then reports it. */
public class ChildItemAdapter extends BaseItemAdapter<AiCursesBean.ListDTOX.ListDTO> {

    public ChildItemAdapter(@NonNull Context context) {
        super(context);
    }

    public AiCursesBean.ListDTOX.ListDTO getChildItem(int position) {
        return getItem(position);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The wrapping happens once, when the listener is set, and the screen's listener then sees
        // the item already flipped.
        super.setOnItemClickListener((recyclerView, view, position) -> {
            AiCursesBean.ListDTOX.ListDTO item = getItem(position);
            // Toggles the flag on the bean itself, so a second tap returns the word to its first
            // state, and the pick stays while the same beans are shown.
            item.selected = !item.selected;
            notifyItemChanged(position);
            listener.onItemClick(recyclerView, view, position);
        });
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.GroupViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One holder type serves every row, whatever viewType is.
        return new GroupViewHolderBase(R.layout.item_ai_curses_child) {
            @Override
            public void bindData(int position) {
                TextView textView = findViewById(R.id.content_tv);
                AiCursesBean.ListDTOX.ListDTO item = getItem(position);
                textView.setText(item.getContent());
                // The selected state drives the row's state drawables, so a picked word looks
                // different.
                textView.setSelected(item.selected);
            }
        };
    }
}
