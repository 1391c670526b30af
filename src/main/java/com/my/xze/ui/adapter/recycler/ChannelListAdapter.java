/*
 * Shows channel groups as rows, each with a title and a nested three-column grid of that group's
 * ListDTO children. Child taps and selectItemById both report the chosen ListDTO to one
 * OnChannelItemClickListener. appendBeans flattens the groups of several AiCursesBean objects into
 * the adapter data. scrollToTypeId and selectItemById then search that flat list by the first
 * child's type id or by a child id. The row layout is fixed at construction and read when each
 * holder is built.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.network.requests.bean.AiCursesBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseItemAdapter<AiCursesBean.ListDTOX> {

    /**
     * The two-argument constructor replaces this before any holder exists; GroupViewHolder reads
     * it in its constructor.
     */
    private int layoutResId = R.layout.item_ai_curses_right;
    private OnChannelItemClickListener itemClickListener;

    public ChannelListAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns early when there is no data or no attached RecyclerView. Only each group's first
     * child typeId is compared. The loop does not stop at a match, so every matching group issues
     * its own scroll request.
     */
    public void scrollToTypeId(int typeId) {
        if (getData() == null || getRecyclerView() == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            AiCursesBean.ListDTOX bean = getData().get(i);
            List<AiCursesBean.ListDTOX.ListDTO> childList = bean.getList();
            if (childList.get(0).getTypeId() == typeId) {
                getRecyclerView().smoothScrollToPosition(i);
            }
        }
    }

    /**
     * Marks the first child whose id matches as selected, repaints only its group row and notifies
     * the listener, then stops. Null groups are skipped.
     */
    public void selectItemById(int id) {
        for (int i = 0; i < getItemCount(); i++) {
            AiCursesBean.ListDTOX bean = getData().get(i);
            if (bean == null) {
                continue;
            }
            List<AiCursesBean.ListDTOX.ListDTO> childList = bean.getList();

            // A group is searched only when its last child's id is not less than id. This relies on
            // ids rising through the lists: a last id of 12 covers ids up to 12.
            int endId = childList.get(childList.size() - 1).id;
            if (endId >= id) {
                for (AiCursesBean.ListDTOX.ListDTO item : childList) {
                    if (item.id == id) {
                        item.selected = true;
                        notifyItemChanged(i);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts an empty list when there is no data yet; beans with a null list add nothing. Items go
     * into the list returned by getData() without any notify call.
     */
    public void appendBeans(List<AiCursesBean> list) {
        if (getData() == null) {
            setNewData(new ArrayList<>());
        }
        for (AiCursesBean bean : list) {
            if (bean.getList() != null) {
                getData().addAll(bean.getList());
            }
        }
    }

    public void setItemClickListener(OnChannelItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setNewData(@Nullable List<AiCursesBean.ListDTOX> data) {
        super.setNewData(data);
    }

    /**
     * viewType is ignored, so every row is a GroupViewHolder.
     */
    @Override
    @NonNull
    public BaseRecyclerAdapter<?>.GroupViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder();
    }

    public interface OnChannelItemClickListener {
        void onItemClick(AiCursesBean.ListDTOX.ListDTO listDTO);
    }

    private final class GroupViewHolder extends GroupViewHolderBase {

        private final TextView titleText;
        private final RecyclerView childRecycler;

        /**
         * Resolves the tapped child from that group's own child adapter at the given position.
         */
        private void onChildItemClick(ChildItemAdapter adapter, RecyclerView recyclerView, View childView, int position) {
            AiCursesBean.ListDTOX.ListDTO selectedItem = adapter.getChildItem(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(selectedItem);
            }
        }

        /**
         * Each bind builds a fresh child adapter and grid manager, so a recycled holder never
         * keeps the previous group's children. Removing the item animator stops change animations
         * in the nested grid.
         */
        @Override
        public void bindData(int groupIndex) {
            AiCursesBean.ListDTOX parent = getItem(groupIndex);
            titleText.setText(parent.getSencondName());
            ChildItemAdapter childAdapter = new ChildItemAdapter(getContext());
            childAdapter.setOnItemClickListener((recyclerView, childView, position) -> onChildItemClick(childAdapter, recyclerView, childView, position));
            childAdapter.setNewData(parent.getList());
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            childRecycler.setLayoutManager(layoutManager);
            childRecycler.setAdapter(childAdapter);
            childRecycler.setItemAnimator(null);
        }

        /**
         * Inflates layoutResId from the enclosing adapter, so the layout chosen at construction
         * applies to every group.
         */
        private GroupViewHolder() {
            super(layoutResId);
            titleText = findViewById(R.id.title_tv);
            childRecycler = findViewById(R.id.child_rv);
        }
    }

    public ChannelListAdapter(@NonNull Context context, int layoutRes) {
        super(context);
        layoutResId = layoutRes;
    }
}
