/*
 * A horizontal row of text tabs with single selection. Each addTab appends a grey TextView whose
 * click routes to select(). select() turns the previous tab grey and the new one white, then tells
 * the listener. Clicking the selected tab again only reports a reselect.
 */
package com.cyranor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A row of camera tabs (picture, video lengths); the selected one is white, its listener told of changes. */
public class CameraTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        /**
         * Built from the outer view's context, which is why Tab is an inner class and is created
         * through newTab().
         */
        private final TextView view = new TextView(getContext());
        /**
         * Set to the tab's index at the moment addTab is called; it is not updated afterwards.
         */
        private int position;

        public Tab setText(int textId) {
            view.setText(textId);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

    public CameraTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        addTab(tab, false);
    }

    public void addTab(Tab tab, boolean select) {
        // Positions follow the order of addition: the first tab is 0, the second 1, and so on.
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        tab.view.setPadding(24, 8, 24, 8);
        tab.view.setOnClickListener(v -> select(tab));
        addView(tab.view);
        tab.view.setTextColor(Color.GRAY);
        // Selecting while adding calls the listener only if one is already set; a tab selected
        // before setOnTabSelectedListener triggers no callback.
        if (select) select(tab);
    }

    /** Centres the tab row. */
    public void setIndicateCenter(boolean center) {
        setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public void setScrollAutoSelected(boolean autoSelected) {
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback order: onTabUnselected for the old tab comes before onTabSelected for the new one.
     * On the first selection there is no old tab, so only onTabSelected fires.
     */
    private void select(Tab tab) {
        if (tab == selected) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setTextColor(Color.GRAY);
            if (listener != null) listener.onTabUnselected(old);
        }
        tab.view.setTextColor(Color.WHITE);
        if (listener != null) listener.onTabSelected(tab);
    }
}
