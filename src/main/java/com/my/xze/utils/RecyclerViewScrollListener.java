/*
 * Both callbacks lead to report, which reads the first and last visible positions from the layout
 * manager. report then hands every position between them, inclusive, to onItemIsFirstVisibleItem.
 * Scroll steps that move the list are ignored, so the list is reported only while it is at rest.
 */
package com.my.xze.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the adapter positions that are on screen, first to last, whenever the list comes to
 * rest: after a scroll settles and after a layout (RecyclerView reports a layout as a scroll by 0).
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onItemIsFirstVisibleItem(List<Integer> list);

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            report(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Only the zero-distance call is reported; frames with movement are left to the idle state
        // change.
        if (dx == 0 && dy == 0) {
            report(recyclerView);
        }
    }

    private void report(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int first = RecyclerView.NO_POSITION;
        int last = RecyclerView.NO_POSITION;
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            // A staggered grid gives one position per span. The smallest valid first and the
            // largest last cover every span: for example, firsts [4, 3] and lasts [9, 10] give 3
            // to 10.
            for (int position : grid.findFirstVisibleItemPositions(null)) {
                if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) first = position;
            }
            for (int position : grid.findLastVisibleItemPositions(null)) {
                if (position > last) last = position;
            }
        } else if (manager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // Nothing is reported when the manager is of neither kind, when no item is visible
        // (NO_POSITION), or when last is before first.
        if (first == RecyclerView.NO_POSITION || last < first) {
            return;
        }
        List<Integer> list = new ArrayList<>();
        for (int position = first; position <= last; position++) {
            list.add(position);
        }
        onItemIsFirstVisibleItem(list);
    }
}
