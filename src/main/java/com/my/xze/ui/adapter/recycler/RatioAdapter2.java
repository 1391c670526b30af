/*
 * Fixes TextSelectAdapter to the small option cell, the same layout the font list uses.
 */
package com.my.xze.ui.adapter.recycler;

import com.my.app.R;

/** The video ratios of the subtitle settings; one is selected. */
public class RatioAdapter2 extends TextSelectAdapter {

    public RatioAdapter2() {
        super(R.layout.item_video_duration_select2);
    }
}
