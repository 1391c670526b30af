package com.my.xze.api.callback;

import java.util.HashMap;

/**
 * All four grid events are abstract, so every implementer must handle single selection,
 * unselection, the whole selection map and a move between positions.
 */
public interface GridListener {
    void onCellSelected(int longPressType, int position);

    void onCellUnselected(int longPressType, int position);

    void onSelectionChanged(HashMap<Integer, Boolean> selectedStates);

    void onCellMoved(int fromPosition, int toPosition);
}
