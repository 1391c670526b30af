// Stand-in for NewbieGuide's RelativeGuide: a layout shown on a guide page at a gravity; subclasses
// wire its views in onLayoutInflated.
package com.app.hubert.guide.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RelativeGuide {
    private final int layoutRes;
    private final int gravity;

    public RelativeGuide(int layoutRes, int gravity) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
    }

    protected void onLayoutInflated(View view) {
    }

    /** The layout, placed at the gravity in the page. */
    public View inflate(ViewGroup page) {
        View view = LayoutInflater.from(page.getContext()).inflate(layoutRes, page, false);
        // The gravity places the layout in the page, not beside the highlight as the library does.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        onLayoutInflated(view);
        return view;
    }
}
