/*
 * Connects MaterialListFragment to its views in the ButterKnife style. The constructor assigns the
 * RecyclerView and refresh-layout fields, and it sends clicks on the apply button to
 * onViewClicked. unbind nulls those fields and removes the click listener. A second call to unbind
 * throws.
 */
package com.my.xze.xzui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialListFragment_ViewBinding implements Unbinder {
  private MaterialListFragment target;

  private View view;

  @UiThread
  public MaterialListFragment_ViewBinding(final MaterialListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.m_refresh_ll, "field 'mRefreshLl'", SmartRefreshLayout.class);
    // The apply button has no field of its own. It is kept in view only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_apply, "method 'onViewClicked'");
    // The debouncing listener drops a second rapid tap, so a burst of taps calls onViewClicked
    // just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialListFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLl = null;

    // Removes the listener so the button no longer holds a reference to the fragment.
    view.setOnClickListener(null);
    view = null;
  }
}
