/*
 * Binds AnchorFragment's three view fields from the inflated layout and clears them again on
 * unbind. The constructor fills them, and unbind may run only once.
 */
package com.my.xze.xzui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AnchorFragment_ViewBinding implements Unbinder {
  private AnchorFragment target;

  @UiThread
  public AnchorFragment_ViewBinding(AnchorFragment target, View source) {
    this.target = target;

    // The required-view lookups throw when an id is missing or has the wrong type; the string
    // names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.tv_use = Utils.findRequiredView(source, R.id.tv_use, "field 'tv_use'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnchorFragment target = this.target;
    // target is set to null below, so a second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
    target.tv_use = null;
  }
}
