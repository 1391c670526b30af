/*
 * Adds nothing to TextSelectAdapter except a layout chosen by the caller, so the same option row
 * can appear in different cell designs.
 */
package com.my.xze.ui.adapter.recycler;

/** A row of options by title; the one at the selected position (the first at the start) shows selected. */
public class DurationSelectAdapter extends TextSelectAdapter {

    public DurationSelectAdapter(int layoutResId) {
        super(layoutResId);
    }
}
