package com.my.xze.api.callback;

/**
 * Both methods are abstract, so an implementer handles both the new toggle state and a clicked
 * position.
 */
public interface ToggleListener {
    void onToggle(boolean newState);

    void onItemsClick(int position);
}
