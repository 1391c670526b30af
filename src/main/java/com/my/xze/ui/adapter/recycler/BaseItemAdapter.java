/*
 * Adds nothing to BaseRecyclerAdapter; subclasses still create their own holders and bind rows
 * through it.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;

import androidx.annotation.NonNull;

/** The adapter base of the prompt-word lists (groups and their words). */
public abstract class BaseItemAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseItemAdapter(@NonNull Context context) {
        super(context);
    }
}
