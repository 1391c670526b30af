/*
 * Binds the fragment's RecyclerView field from the view with id recycler_view and clears it on
 * unbind.
 */
package com.my.xze.xzui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.app.R;

public class PortraitAndIDCardsListFragment_ViewBinding implements Unbinder {
    private PortraitAndIDCardsListFragment target;

    @UiThread
    public PortraitAndIDCardsListFragment_ViewBinding(PortraitAndIDCardsListFragment target, View source) {
        this.target = target;

        // Throws at bind time if the layout lacks recycler_view or that view is not a
        // RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

    }


    @Override
    @CallSuper
    public void unbind() {

        PortraitAndIDCardsListFragment target = this.target;

        // Unbinding twice fails because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

    }
}
