package com.my.xze.api.callback;

/**
 * A single abstract method taking one int, so a lambda can serve as the click handler.
 */
public interface ItemClickListener {
    void onItemsClick(int intent); //位置点击事件
}
