/*
 * Connects two item lists in a MineFragment's view to that fragment's click handlers. The
 * constructor looks up each required view by id, keeps it, and installs a listener that passes the
 * tapped position to the fragment and then reports the click for tracking. unbind removes those
 * listeners and drops the references.
 */
package com.my.xze.xzui.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View hotItemsView;

  private View typeItemsView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source; the description string names the
    // bound method in that failure's message.
    view = Utils.findRequiredView(source, R.id.charge_rv, "method 'OnHotItemClick'");
    hotItemsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnHotItemClick(position);
        GravityEngineAutoTrackHelper.trackListView(parent, itemView, position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_type_lv, "method 'OnItemClick'");
    typeItemsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
        GravityEngineAutoTrackHelper.trackListView(parent, itemView, position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is set to null here on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) hotItemsView).setOnItemClickListener(null);
    hotItemsView = null;
    ((AdapterView<?>) typeItemsView).setOnItemClickListener(null);
    typeItemsView = null;
  }
}
